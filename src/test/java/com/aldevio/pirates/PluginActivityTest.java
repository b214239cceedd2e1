/*
 * Tests PluginActivity itself. It checks the static instance and running flag across start and
 * pause, and that lifecycle calls and results are forwarded to registered plugins. It also checks
 * that registering a Lua callback releases the old one.
 */
package com.aldevio.pirates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest extends PluginTestCase {

    /**
     * Records each hook it receives; claims is what onActivityResult returns.
     */
    private static class RecordingPlugin extends Plugin {
        final List<String> calls = new ArrayList<String>();
        final boolean claims;

        RecordingPlugin(boolean claims) {
            this.claims = claims;
        }

        public void onResume() {
            calls.add("resume");
        }

        public void onPause() {
            calls.add("pause");
        }

        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            calls.add("result " + requestCode);
            return claims;
        }
    }

    @Test
    public void startSetsInstanceAndRunningFlag() {
        assertSame(activity, PluginActivity.s_instance);
        assertTrue(PluginActivity.s_running);
        controller.pause();
        assertFalse(PluginActivity.s_running);
    }

    @Test
    public void forwardsLifecycleAndResultsUntilOnePluginClaims() {
        // Constructing each plugin registers it, first before second.
        RecordingPlugin first = new RecordingPlugin(true);
        RecordingPlugin second = new RecordingPlugin(false);
        controller.pause().resume();
        activity.onActivityResult(5, PluginActivity.RESULT_OK, new Intent());
        // Only first sees the result: its true return stops forwarding, so second never gets it.
        assertEquals(List.of("pause", "resume", "result 5"), first.calls);
        assertEquals(List.of("pause", "resume"), second.calls);
    }

    @Test
    public void luaGetsValuesOnlyWhileACallbackIsRegistered() {
        // Setup registered callback 7, so this value is logged for it.
        PluginActivity.callLuaFunction("first");
        // Registering 8 releases 7, and unregistering releases 8; values sent after that are
        // dropped.
        PluginActivity.registerPluginCallback(8);
        PluginActivity.unregisterPluginCallback();
        PluginActivity.callLuaFunction("lost");
        assertEquals(List.of("first"), luaValues());
        List<String> released = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            if (item.msg.startsWith("release")) {
                released.add(item.msg);
            }
        }
        assertEquals(List.of("release lua function 7", "release lua function 8"), released);
    }
}
