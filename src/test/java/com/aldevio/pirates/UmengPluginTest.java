/*
 * Tests that UmengPlugin starts the analytics agent once with the first app key and reports pause
 * and resume. It checks this through the agent's debug log and its stored config.
 */
package com.aldevio.pirates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UmengPluginTest extends PluginTestCase {

    /**
     * True if any MobclickAgent log message so far starts with the given text.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(item -> item.msg.startsWith(message));
    }

    @Test
    public void startsOnceAndReportsPauseAndResume() throws Exception {
        // Debug mode makes the agent log the session messages that logged looks for.
        MobclickAgent.setDebugMode(true);
        UmengPlugin.initPlugin("appkey", "channel");
        // A second init with another key must not replace the appkey checked below.
        UmengPlugin.initPlugin("other", "channel");
        await(() -> logged("Start new session"));
        SharedPreferences config = activity.getSharedPreferences("umeng_general_config", 0);
        assertEquals("appkey", config.getString("appkey", null));

        controller.pause();
        // Pausing is expected to store a session end time, possibly off the main thread.
        await(() -> config.getLong("session_end_time", 0) != 0);
        assertTrue(config.getLong("session_end_time", 0) != 0);
        controller.resume();
        await(() -> logged("Extend current session"));
        assertTrue(logged("Extend current session"));
    }
}
