/*
 * Runs one-date alarms the same way AlarmReceiver runs daily ones: scheduleImportAlarm books a
 * single RTC_WAKEUP broadcast for a full date and time. onReceive wakes the screen, builds the
 * 12-hour text and loads the sound, volume and vibration preferences, and it rings only on an
 * exact match. When ringing, it loops the sound, vibrates for 30 seconds and shows a full-screen
 * window that also carries the date; otherwise it frees the player and the wake lock. onReceive
 * fills hourText, minuteText and the date fields before showAlarmScreen reads them.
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
import android.support.v4.content.WakefulBroadcastReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Handles the one-date alarms set by scheduleImportAlarm. It rings only when hour, minute, day of
 * month, month and year all match the current time.
 */
public class ImportReceiver extends WakefulBroadcastReceiver {
	int alarmHour, alarmMinute,dayOfMonth,month,year;
	String requestText, showText;
	private int volume;
	private Uri ringtoneUri;
	MediaPlayer mediaPlayer;
	private boolean vibrateEnabled;
	/**
	 * Acquired on each broadcast; released here only on the path that does not ring.
	 */
	PowerManager.WakeLock wakeLock;

	@Override
	public void onReceive(final Context context, Intent intent) {
		ShowPlan.getInstance();
		powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Turns the screen on at once, so the alarm window shows even when the device was asleep.
		wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "off");
		wakeLock.acquire();
		Bundle extras = intent.getExtras();
		requestText = extras.getString("sendint");
		alarmHour = extras.getInt("hour");
		alarmMinute = extras.getInt("minute");
		// The "dayofweek" extra holds the day of month that scheduleImportAlarm stored, and
		// "month" holds the 1-based month.
		dayOfMonth=extras.getInt("dayofweek");
		month=extras.getInt("month");
		year=extras.getInt("year");
		showText = extras.getString("textshow");

		// formatTime sets ap as a side effect, and showAlarmScreen reads it. For example, 0 and
		// 30 give "12:30" with ap "AM".
		String timeSet = formatTime(alarmHour, alarmMinute);
		timeParts = timeSet.split(":");

		shownHour = Integer.parseInt(timeParts[0]);
		shownMinute = Integer.parseInt(timeParts[1]);

		// Pads each part to two digits: 9 and 5 give "09" and "05".
		if (shownHour < 10) {
			hourText = "0" + timeParts[0];
		} else {
			hourText = timeParts[0];
		}
		if (shownMinute < 10) {
			minuteText = "0" + timeParts[1];

		} else {
			minuteText = timeParts[1];
		}

		// Separate Calendar reads supply the current 24-hour time and date for the match below.
		int hourchecker = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int minchecker = Calendar.getInstance().get(Calendar.MINUTE);
		int systemDay=Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int systemMonth=Calendar.getInstance().get(Calendar.MONTH);
		int systemYear=Calendar.getInstance().get(Calendar.YEAR);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String ringtone = sp.getString("ringtone_change", "default ringtone");
		volume = sp.getInt("seekbar", 0);
		vibrateEnabled = sp.getBoolean("vivratech", true);
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// An unset preference keeps "default ringtone", which contains a space, so it takes the
		// system alarm sound, or the ringtone sound when no alarm sound exists; any value without
		// a space is parsed as a sound URI.
		if (ringtone.contains(" ")) {
			ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			if (ringtoneUri == null) {
				ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			}
		} else {
			ringtoneUri = Uri.parse(ringtone);
		}
		// 0, also the default for an unset key, stands for the maximum volume of the music stream
		// that is set below.
		if (volume == 0) {
			volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
		mediaPlayer = MediaPlayer.create(context, ringtoneUri);
		// the stored month is 1-based, Calendar.MONTH is 0-based
		if (alarmHour == hourchecker && alarmMinute == minchecker && dayOfMonth==systemDay&&month-1==systemMonth&&year==systemYear) {
			RingtoneManager.getRingtone(context, ringtoneUri);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			// The player is null when the chosen sound can no longer be opened.
			if (mediaPlayer != null) {
				// Looping is set before start, so the sound repeats from its first play until
				// stopped.
				mediaPlayer.setLooping(true);
				mediaPlayer.start();
			}
			Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrateEnabled == true) {
				vib.vibrate(30000);
			} else if (vibrateEnabled == false) {

			}
			showAlarmScreen(context);
		} else {
			// Nothing rings at another date or minute, so the player and the wake lock are let go.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			wakeLock.release();
		}

	}
	View view;
	WindowManager windowManager;

	public void showAlarmScreen(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		view = layoutInflater.inflate(R.layout.weeklyalart, null);
		Button stopbtn = (Button) view.findViewById(R.id.stopbtn);
		TextView timetext = (TextView) view.findViewById(R.id.timetext);
		TextView aptext = (TextView) view.findViewById(R.id.aptext);
		TextView showtext = (TextView) view.findViewById(R.id.showtext);
		TextView dayalart = (TextView)view.findViewById(R.id.dayalart);
		timetext.setText(hourText + ":" + minuteText);
		aptext.setText(ap);
		showtext.setText(showText);
		// Shows the date as day.month.year with the stored 1-based month: day 7 booked with
		// Calendar month 0 shows "7.1." followed by the year.
		dayalart.setText(String.valueOf(dayOfMonth) + "." + String.valueOf(month) + "." + String.valueOf(year));
		// A full-screen TYPE_SYSTEM_ERROR window over other apps, which needs the draw-over-apps
		// permission that Main checks; it shows over the lock screen and, being not focusable,
		// still takes touches on the stop button.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.RGBX_8888);
		windowManager.addView(view, params);
		// The receiver is passed on, so the listener can reach view, windowManager, mediaPlayer
		// and wakeLock, which are all package-visible fields.
		stopbtn.setOnClickListener(new ImportStopClickListener(ImportReceiver.this, context));
	}

	private String[] timeParts;
	private int shownHour, shownMinute;
	private String hourText, minuteText, ap;
	private PowerManager powerManager;

	public String formatTime(int hour, int minute) {
		if (hour == 0) {
			hour += 12;
			ap = "AM";
		} else if (hour == 12) {
			ap = "PM";
		} else if (hour > 12) {
			hour -= 12;
			ap = "PM";
		} else {
			ap = "AM";
		}
		String timeSet = hour + ":" + minute;
		return timeSet;
	}

	/**
	 * month is a 0-based Calendar month, the same value passed to Calendar.MONTH. The extra stores
	 * month+1, so 0 becomes 1. A time that is not later than now, such as the minute that has just
	 * rung, is not booked, since it would fire and ring again at once.
	 */
	public void scheduleImportAlarm(Context context, int hour, int minute,int dayOfMonth,int month,int year, int requestCode, String textshow) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Date fields are set before the time, and Calendar recomputes the instant only at
		// getTimeInMillis; milliseconds keep their current value. For example, hour 14, minute 0,
		// day 3 and Calendar month 0 target day 3 of the first month at 14:00:00 in the given
		// year.
		calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
		calendar.set(Calendar.MONTH,month);
		calendar.set(Calendar.YEAR,year);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		Intent alarmIntent = new Intent(context, ImportReceiver.class);
		alarmIntent.putExtra("sendint",String.valueOf(requestCode));
		alarmIntent.putExtra("hour", hour);
		alarmIntent.putExtra("minute", minute);
		alarmIntent.putExtra("dayofweek",dayOfMonth);
		alarmIntent.putExtra("month",month+1);
		alarmIntent.putExtra("year", year);
		alarmIntent.putExtra("textshow", textshow);
		// PendingIntents with different target components are distinct, so this request code does
		// not collide with the same code used by AlarmReceiver.scheduleAlarm; reusing a code here
		// with FLAG_UPDATE_CURRENT replaces that import alarm's extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,requestCode, alarmIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),pendingIntent);
		}

	}
}
