/*
 * Handles weekly alarm broadcasts. It wakes the screen and formats the alarm's time and day for
 * display. When the broadcast arrives in the very minute and weekday it was booked for, it plays
 * the chosen ringtone in a loop, vibrates if enabled and shows a full-screen overlay; any other
 * broadcast releases the player and the wake lock and shows nothing. formatTime fills showAp, and
 * the padded showHour and showMinute are built before showAlarm reads them. scheduleWeekly books
 * the next broadcast to this receiver for a weekday and time.
 */
package renmerix.ymtgroup.com.renmerix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;

public class WeeklyReceiver extends android.support.v4.content.WakefulBroadcastReceiver {


    /**
     * Playback, wake lock and overlay live in fields so they outlive onReceive; on the ringing
     * path none of them is released here.
     */
    MediaPlayer player;
    PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;
    private Uri ringtoneUri;
    private int volume;
    private boolean vibrate ;

    View myView;

    String sendInt, showText;
    int hour, minute, dayOfWeek;

    private String[] timeParts;
    private String showHour;
    private String showMinute;
    private int intHour;
    private int intMinute;
    private String showAp;
    WindowManager mWindowManager;
    private String showDay;

    @Override
    public void onReceive(Context context, Intent intent) {
        ShowPlan.getInstance();

        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A screen-bright wake lock with ACQUIRE_CAUSES_WAKEUP turns the display on. It is
        // acquired on every broadcast, and let go at once by ones that do not ring.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "off");
        wakeLock.acquire();

        Bundle extras = intent.getExtras();
        // These are the extras scheduleWeekly puts; getExtras returns null for an intent without
        // any, and the getString calls would then throw.
        sendInt = extras.getString("sendint");
        hour = extras.getInt("hour");
        minute = extras.getInt("minute");
        dayOfWeek = extras.getInt("dayofweek");
        showText = extras.getString("textshow");

        // For example 21 and 5 give "9:5" with showAp PM, then 09 and 05 after padding; hour 0
        // shows as 12 AM.
        timeParts = formatTime(hour, minute).split(":");

        intHour = Integer.parseInt(timeParts[0]);
        intMinute = Integer.parseInt(timeParts[1]);

        if (intHour < 10) {
            showHour = "0" + timeParts[0];
        } else {
            showHour = timeParts[0];
        }

        if (intMinute < 10)
            showMinute = "0" + timeParts[1];
        else
            showMinute = timeParts[1];

        // Day numbers follow Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday; any other
        // value leaves showDay as it was.
        if (dayOfWeek == 1) {
            showDay = "Sun";
        } else if (dayOfWeek == 2) {
            showDay = "Mon";
        } else if (dayOfWeek == 3) {
            showDay = "Tue";
        } else if (dayOfWeek == 4) {
            showDay = "Wed";
        } else if (dayOfWeek == 5) {
            showDay = "Thu";
        } else if (dayOfWeek == 6) {
            showDay = "Fri";
        } else if (dayOfWeek == 7) {
            showDay = "Sat";
        }

        // Get the current time
        int systemHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int systemMinute = Calendar.getInstance().get(Calendar.MINUTE);
        int systemDayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String ringtone = preferences.getString("ringtone_change", "default ringtone");
        volume = preferences.getInt("seekbar",0);
        vibrate = preferences.getBoolean("vivratech",true);
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The default text contains a space, so an unset preference, or any value with a space,
        // picks the system alarm sound, falling back to the ringtone sound when there is none.
        if (ringtone.contains(" ")) {
            ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

            if (ringtoneUri == null) {
                ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        } else {
            ringtoneUri = Uri.parse(ringtone);
        }

        // A stored volume of 0 means full music-stream volume.
        if (volume ==0){
            volume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        // Create an instance of media player.
        player = MediaPlayer.create(context, ringtoneUri);

        // Ring only if the current day, hour and minute match the alarm
        if (hour == systemHour && minute == systemMinute && dayOfWeek == systemDayOfWeek) {

            RingtoneManager.getRingtone(context, ringtoneUri);
            // The music stream is set to the chosen or maximum volume before playback starts and
            // is not restored here.
            am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            // The player is null when the chosen sound can no longer be opened.
            if (player != null) {
                player.setLooping(true);

                player.start();
            }

            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if(vibrate){
                // Vibration runs once for 30000 ms, thirty seconds.
                vibrator.vibrate(30000);
            }else if (!vibrate){
            }
            // Show the alarm screen
            showAlarm(context);
        } else {
            // A broadcast outside its booked minute, such as one delivered late, only frees what
            // was created above.
            if (player != null) {
                player.release();
            }
            wakeLock.release();
        }
    }

    // Show the alarm overlay window
    public void showAlarm(Context context) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        myView = inflater.inflate(R.layout.weeklyalart, null);

        final Button stopButton = (Button) myView.findViewById(R.id.stopbtn);
        final TextView timeText = (TextView) myView.findViewById(R.id.timetext);
        final TextView apText = (TextView) myView.findViewById(R.id.aptext);
        final TextView textShow = (TextView) myView.findViewById(R.id.showtext);
        final TextView dayText = (TextView) myView.findViewById(R.id.dayalart);


        // showHour, showMinute, showAp and showDay come from onReceive, so showAlarm must run
        // after them.
        timeText.setText(showHour+":"+showMinute);
        apText.setText(showAp);
        textShow.setText(showText);
        dayText.setText(showDay);

        // A full-screen system overlay window that takes no focus and also appears over the lock
        // screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                0, 0,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.RGBX_8888);

        mWindowManager.addView(myView, params);

        // The stop button gets a listener built with this receiver and the context; nothing else
        // in this class removes the overlay.
        stopButton.setOnClickListener(new StopAlarmClickListener(this, context));

    }

    // Convert a 24-hour time to 12-hour form and remember AM/PM

    public String formatTime(int hour, int min) {

        String period = "";

        // Converts to 12-hour form: 0 becomes 12 (AM), 12 stays 12 (PM), 13–23 become 1–11 (PM).
        if (hour == 0) {
            hour = 12;
            period = "AM";
        } else if (hour == 12) {
            period = "PM";
        } else if (hour > 12) {
            hour -= 12;
            period = "PM";
        } else {
            period = "AM";
        }

        // showAp is a side effect that showAlarm later reads for the AM/PM label; minutes are
        // returned without padding.
        showAp = period;

        return hour + ":" + min;
    }


    // Schedule a one-time alarm on the given day of the week
    public void scheduleWeekly(Context context, int hour, int minute, int dayOfWeek, int id, String showText) {

        // Set calendar to the desired time for the alarm
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Setting DAY_OF_WEEK moves within the current week, so the chosen time can fall in the
        // past, or be the minute that just rang; such a time is moved to the next week.
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        // When DAY_OF_WEEK lands on a past day, as Monday does when asked on a Wednesday in a week
        // that starts on Sunday, seven days are added.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }


        Intent intent = new Intent(context, WeeklyReceiver.class);
        intent.putExtra("sendint", String.valueOf(id));
        intent.putExtra("hour", hour);
        intent.putExtra("minute", minute);
        intent.putExtra("dayofweek", dayOfWeek);
        intent.putExtra("textshow", showText);


        // Request code id with FLAG_UPDATE_CURRENT means booking the same id again updates the
        // extras and replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT
        );

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set books one broadcast only; a following week rings only if this method is called
        // again.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}
