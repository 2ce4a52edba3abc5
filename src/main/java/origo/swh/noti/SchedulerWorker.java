/*
 * A WorkManager worker that posts one reminder notification each time it runs, built from the
 * hours and minutes in its input data. On Android 8 and later the channel is created first. A tap
 * opens MainActivity and dismisses the notification. Every run reports success.
 */
package origo.swh.noti;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import origo.swh.MainActivity;
import origo.swh.R;

/**
 * The weekly reminder that MainActivity.rescheduleNotifications enqueues for each checked day: it
 * posts a notification for the exercise time given as "hours" and "mins"; a tap opens the app.
 */
public final class SchedulerWorker extends Worker {
    public static final String CHANNEL_ID = "reminder";

    public SchedulerWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Missing inputs fall back to 8 hours and 0 minutes.
        int hours = getInputData().getInt("hours", 8);
        int mins = getInputData().getInt("mins", 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every run; creating a channel that already exists does not reset it, and
            // earlier Android versions have no channels.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.noti_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on; request code 0 makes
        // every run reuse the same PendingIntent.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        // The fixed id 1 makes a new reminder replace one still showing instead of adding a
        // second.
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_noti)
                .setContentTitle(context.getString(R.string.noti_title))
                .setContentText(context.getString(R.string.noti_text, hours, mins))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
        return Result.success();
    }
}
