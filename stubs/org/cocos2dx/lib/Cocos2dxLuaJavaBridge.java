/*
 * Stand-in for cocos2d-x's Lua bridge: the engine and its Lua scripts are not rebuilt here, so each
 * value handed to a Lua function is logged under the tag "Cocos2dxLuaJavaBridge".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "lua function " + luaFunctionId + " <- " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "release lua function " + luaFunctionId);
        return 0;
    }
}
