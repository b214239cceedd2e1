/*
 * Main game activity that publishes itself in s_instance for the static plugin methods and
 * forwards lifecycle events and activity results to the listeners added to it. It also passes
 * string messages to one registered Lua callback. Messages are posted to the GL thread, where the
 * Lua bridge is called, and they are dropped while no callback is registered.
 */
package com.aldevio.pirates;

import android.content.Intent;
import android.os.Bundle;

import java.util.LinkedHashSet;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class PluginActivity extends Cocos2dxActivity {
    /**
     * Insertion-ordered, so listeners get events in the order they were added, and adding the same
     * listener twice keeps one entry.
     */
    private Set<IPluginListener>    _listeners = new LinkedHashSet<IPluginListener>();
    /**
     * Lua function handle where 0 means none. A positive handle is released here when it is
     * replaced or unregistered.
     */
    private static int              s_pluginCallback = 0;
    public static PluginActivity    s_instance = null;
    /**
     * True between onResume and onPause.
     */
    public static boolean           s_running = false;

    public static final int         PLUGIN_CALLBACK_SUCCESS = 0;
    public static final int         PLUGIN_CALLBACK_FAILURE = 1;
    public static final int         PLUGIN_CALLBACK_CANCEL  = 2;

    /**
     * value is captured at call time, but s_pluginCallback is read later on the GL thread, so a
     * callback swapped in between receives the message.
     */
    public static void callLuaFunction(final String value) {
        if (s_pluginCallback > 0) {
            s_instance.runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_pluginCallback, value);
                }
            });
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, so plugin code that uses s_instance has to run after this
        // point.
        s_instance = this;
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for(IPluginListener listener : _listeners) {
            listener.onSaveInstanceState(outState);
        }
    }

    protected void onStart() {
        super.onStart();
        for(IPluginListener listener : _listeners) {
            listener.onStart();
        }
    }

    protected void onStop() {
        super.onStop();
        for(IPluginListener listener : _listeners) {
            listener.onStop();
        }
    }

    protected void onResume() {
        super.onResume();
        for(IPluginListener listener : _listeners) {
            listener.onResume();
        }
        s_running = true;
    }

    protected void onPause() {
        super.onPause();
        for(IPluginListener listener : _listeners) {
            listener.onPause();
        }
        s_running = false;
    }

    protected void onDestroy() {
        super.onDestroy();
        for(IPluginListener listener : _listeners) {
            listener.onDestroy();
        }
    }

    /**
     * The first listener that returns true consumes the result; only unclaimed results reach the
     * superclass.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for(IPluginListener listener : _listeners) {
            if (listener.onActivityResult(requestCode,  resultCode, data)) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void addListener(IPluginListener listener) {
        _listeners.add(listener);
    }

    public void removeListener(IPluginListener listener) {
        _listeners.remove(listener);
    }

    /**
     * Releases any previous handle before storing the new one, so at most one Lua function is held
     * at a time.
     */
    public static void registerPluginCallback(int callback) {
        if (s_pluginCallback > 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(s_pluginCallback);
        }
        s_pluginCallback = callback;
    }

    public static void unregisterPluginCallback() {
        if (s_pluginCallback > 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(s_pluginCallback);
            s_pluginCallback = 0;
        }
    }
}
