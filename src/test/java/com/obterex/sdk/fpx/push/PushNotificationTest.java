/*
 * Sends local notifications through FPX and fires the alarms they schedule. It checks that a
 * notification shows only while the game is in the background, that tapping it delivers its data
 * to the game, and that cancelling still works after the ids kept in memory are lost. The game
 * activity is registered as the launcher entry so the notification has an activity to open.
 */
package com.obterex.sdk.fpx.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.jpush.PushHelper;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PushNotificationTest {

    @Test
    public void alarmShowsNotificationOnlyInBackgroundAndTapDataReachesGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the game's launcher entry, which the notification opens
        ComponentName game = new ComponentName(app, PushGameActivity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        ActivityController<PushGameActivity> controller = PushGameActivity.start();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

        Map<String, Object> params = new HashMap<>();
        params.put("notificationId", "7");
        params.put("notificationTitle", "Energy full");
        params.put("notificationMessage", "Come back and play");
        params.put("notificationData", "{\"reward\":\"gems\"}");
        params.put("notificationDelaySecond", "60");
        FPX.call("push", "sendLocalNotification", params);
        // With the game still in the foreground, the fired alarm shows nothing.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        assertEquals(0, notifications.size());

        // After pause and stop, the same alarm produces one notification.
        controller.pause().stop();
        FPX.call("push", "sendLocalNotification", params);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Energy full", shown.extras.getString(Notification.EXTRA_TITLE));

        PushGameActivity.CALLBACKS.clear();
        // The notification's saved intent arrives as a new intent, which onNewIntent forwards. The
        // game then hears onMessage with the data from notificationData.
        controller.newIntent(shadowOf(shown.contentIntent).getSavedIntent());
        JSONObject message = PushGameActivity.await("onMessage");
        assertNotNull(message);
        assertEquals("gems", message.getJSONObject("data").getString("reward"));
        // After the tap, no alarm is left scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmsSetBeforeARestartAreCancelledAfterIt() throws Exception {
        PushGameActivity.start();
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        Map<String, Object> params = new HashMap<>();
        params.put("notificationId", "7");
        params.put("notificationDelaySecond", "60");
        FPX.call("push", "sendLocalNotification", params);
        params.put("notificationId", "8");
        FPX.call("push", "sendLocalNotification", params);
        // the process restarts: the ids in memory are gone
        Field ids = PushHelper.class.getDeclaredField("notificationIds");
        ids.setAccessible(true);
        ids.set(null, null);

        // Cancelling id 7 still finds its alarm and leaves id 8 scheduled.
        FPX.call("push", "cancelLocalNotification", Collections.singletonMap("notificationId", "7"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Empty params cancel every remaining alarm.
        FPX.call("push", "cancelLocalNotification", new HashMap<>());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
