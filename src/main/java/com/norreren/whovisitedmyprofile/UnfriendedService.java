/*
 * Runs a background friend-list check and keeps itself scheduled with an alarm. When the
 * "notifications" preference is "1" (the default), it starts a FriendListFetcher in "service" mode
 * and sets an alarm for the next run at most once per hour; otherwise it stops itself. The fetcher
 * later either calls showLostFriendNotification, which stops the service, or stops the service
 * directly. START_NOT_STICKY keeps the system from recreating the service after it is killed, so
 * the alarm is the only way it repeats.
 */
package com.norreren.whovisitedmyprofile;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UnfriendedService extends Service {

    SharedPreferences prefs;
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    String today;

    /**
     * Lollipop and later use the silhouette status icon; older versions use the app icon.
     */
    private int notificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_stat_silhouette : R.drawable.icon;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        today = dateFormat.format(new Date());
        if (prefs.getString("notifications", "1").matches("1")) {
            // No dialog is passed, because in "service" mode the fetcher reports through a
            // notification or by stopping this service.
            new FriendListFetcher(UnfriendedService.this, null, "service").execute(new Void[0]);
            // Reschedule at most once per hour of the day
            String restart = prefs.getString("restart", "");
            // "restart" holds the hour of the last scheduling. Starts at 14:05 and 14:30 both see
            // "14", so only the first of them sets an alarm.
            if(!restart.matches(new SimpleDateFormat("HH", Locale.US).format(new Date()))) {
                scheduleAlarm();
                prefs.edit().putString("restart", new SimpleDateFormat("HH", Locale.US).format(new Date())).apply();
            }
        } else {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Moves one hour ahead, then sets the time to minute 5, second 1. For example, 14:40 becomes
     * 15:05:01. The alarm therefore starts in hour "15", which differs from the stored "14", so
     * each run schedules the next one.
     */
    private void scheduleAlarm() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, 1);
        c.set(Calendar.MINUTE, 5);
        c.set(Calendar.SECOND, 1);

        Intent intent = new Intent(this, UnfriendedService.class);
        // The same intent and request code 0 give the same PendingIntent, so setting the alarm
        // replaces any earlier one instead of adding another.
        PendingIntent pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
    }

    /**
     * FriendListFetcher calls this on a plain new instance, so it uses only the given context, and
     * notificationIcon reads only Build.VERSION. Tapping the notification opens Login with its
     * parent stack. Id 0 makes each new notification replace the previous one, and the service is
     * then stopped.
     */
    public void showLostFriendNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true)
                .setContentTitle("You lost a friend on facebook")
                .setContentText("Check who it was")
                .setSmallIcon(notificationIcon()).setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        Intent notificationIntent = new Intent(context, Login.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(Login.class);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(34757, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(0, notification);
        context.stopService(new Intent(context, UnfriendedService.class));
    }
}
