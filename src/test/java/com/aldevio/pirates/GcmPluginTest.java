/*
 * Tests GcmPlugin through broadcasts played by PluginTestCase.push. It checks that a registration
 * id reaches Lua, that a pushed message becomes a notification, and that the receiver fails when
 * no service class name is stored.
 */
package com.aldevio.pirates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GcmPluginTest extends PluginTestCase {

    @Test
    public void registrationAnswerReachesLua() throws Exception {
        // Names the intent service the receiver starts; push then builds and runs that class.
        GcmPlugin.setGcmIntentServiceClassName("com.aldevio.pirates.MyGcmService");
        GcmPlugin.register("sender");
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "regId"));
        await(() -> luaValues().size() == 1);
        // A second register is expected to repeat the known id at once, with no new broadcast.
        GcmPlugin.register("sender");
        assertEquals(List.of("GcmPlugin.register|0|regId", "GcmPlugin.register|0|regId"), luaValues());
    }

    @Test
    public void pushedMessageIsNotified() throws Exception {
        GcmPlugin.setGcmIntentServiceClassName("com.aldevio.pirates.MyGcmService");
        push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("tick", "tick").putExtra("title", "title").putExtra("text", "text"));
        await(() -> notifications().size() == 1);
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("text", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void receiverNeedsTheServiceClassName() {
        // No class name was stored in this test, so push is expected to throw
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> push(new Intent("com.google.android.c2dm.intent.RECEIVE")));
    }
}
