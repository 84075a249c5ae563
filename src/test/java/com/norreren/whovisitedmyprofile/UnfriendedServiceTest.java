/*
 * Drives the unfriended-check service under Robolectric against the test site's account and checks
 * what it leaves behind: a notification, a stopped service and an hourly alarm. runService starts
 * one command and then calls settle(), so each call stands for one full run, and lastNotification
 * reads the notification posted with id 0. The first test runs the service, changes the served
 * friend list and runs it again; the second turns notifications off in the default preferences
 * first.
 */
package com.norreren.whovisitedmyprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

public class UnfriendedServiceTest extends AppTestCase {
    Application app = RuntimeEnvironment.getApplication();

    void runService() {
        Robolectric.buildService(UnfriendedService.class).create().startCommand(0, 1);
        settle();
    }

    Notification lastNotification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void lostFriendIsNotifiedAndTheNextHourIsArmed() {
        // Two runs over an unchanged friend list must post no notification, yet the service must
        // still stop itself.
        runService();
        runService();
        assertNull(lastNotification());
        assertEquals(UnfriendedService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Only the hour and minute are compared: a run at 14:37 expects the alarm at 15:05, and a
        // run at 23:50 rolls into the next day and still expects hour 0.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.HOUR_OF_DAY, 1);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(next.get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));

        // With one friend fewer on the served list, the next run must post the notification that
        // opens Login.
        account.friends.remove("3");
        runService();
        Notification notification = lastNotification();
        assertEquals("You lost a friend on facebook", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Login.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(UnfriendedService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void notificationsOffRunsNothing() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notifications", "0").apply();
        // No settle() follows, because with notifications off the command must neither queue
        // background work nor arm an alarm.
        Robolectric.buildService(UnfriendedService.class).create().startCommand(0, 1);
        assertFalse(background.hasQueuedTasks());
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
