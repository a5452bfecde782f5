/*
 * Runs daily alarms: scheduleAlarm books a one-shot RTC_WAKEUP broadcast back to this receiver for
 * the next hour:minute, and onReceive handles that broadcast. onReceive wakes the screen, reads
 * the extras and builds zero-padded 12-hour text, then loads the sound, volume and vibration
 * preferences. When the current hour and minute equal the booked ones, it loops the sound,
 * vibrates and lays a full-screen window with a stop button over other apps. At any other minute
 * it frees the player and the wake lock. State passes through fields: formatTime sets ap and
 * onReceive sets hourText and minuteText, and showAlarmScreen reads all three afterwards.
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

public class AlarmReceiver extends WakefulBroadcastReceiver {
	private Uri ringtoneUri;
	/**
	 * Acquired on every broadcast; onReceive releases it itself only on the path that does not
	 * ring.
	 */
	PowerManager.WakeLock wakeLock;
	MediaPlayer mediaPlayer;
	int alarmHour,alarmMinute;
	String requestText,showText;
	private boolean vibrateEnabled;
	private int volume;
	@Override
	public void onReceive(final Context context, Intent intent) {
		ShowPlan.getInstance();
		powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP with SCREEN_BRIGHT_WAKE_LOCK turns the screen on at once, so the
		// alarm window is visible even when the device was asleep.
		wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "off");
		wakeLock.acquire();
		Bundle extras =intent.getExtras();
		requestText=extras.getString("sendint");
		alarmHour=extras.getInt("hour");
		alarmMinute=extras.getInt("minute");
		showText =extras.getString("textshow");

		// formatTime returns the 12-hour hour and the minute unpadded, and the split parts are
		// then padded to two digits; for example 13 and 5 give "1:5", then "01" and "05", shown as
		// 01:05 PM.
		String timeSet = formatTime(alarmHour,alarmMinute);
		timeParts = timeSet.split(":");

		shownHour = Integer.parseInt(timeParts[0]);
		shownMinute = Integer.parseInt(timeParts[1]);
		
		if(shownHour < 10){
			hourText = "0" + timeParts[0];
		}else{
			hourText = timeParts[0];
		}
		if(shownMinute < 10){
			minuteText = "0" + timeParts[1];
			
		}else{
			minuteText = timeParts[1];
		}
		
		
		int hourchecker = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int minchecker = Calendar.getInstance().get(Calendar.MINUTE);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String ringtone = sp.getString("ringtone_change", "default ringtone");
		volume=sp.getInt("seekbar", 0);
		vibrateEnabled = sp.getBoolean("vivratech", true);
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// The stored default "default ringtone" contains a space, so an unset preference, like any
		// value with a space, takes the system alarm sound, or the ringtone sound when no alarm
		// sound exists; any other value is parsed as a sound URI.
		if (ringtone.contains(" ")) {
			ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			if (ringtoneUri == null) {
				ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			}
		}else{
			ringtoneUri = Uri.parse(ringtone);
		}
		// A stored 0, which is also the default for an unset key, stands for the maximum volume of
		// the music stream that is set below.
		if(volume==0){
			volume=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}	
  		mediaPlayer=MediaPlayer.create(context, ringtoneUri);
		// ring only when the scheduled time is the current time
		if(alarmHour==hourchecker&&alarmMinute==minchecker){
			
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			// The player is null when the chosen sound can no longer be opened.
			if (mediaPlayer != null) {
				mediaPlayer.start();
				mediaPlayer.setLooping(true);
			}
			Vibrator vib = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			if(vibrateEnabled==true) {
				// One 30-second vibration, not a repeating pattern.
				vib.vibrate(30000);
			}else if(vibrateEnabled==false){
				
			}
			showAlarmScreen(context);
		}else{
			// Nothing rings at another minute, so the player and the wake lock are let go.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			wakeLock.release();
		}
	}

	View view;
	
	WindowManager windowManager;
	public void showAlarmScreen(Context context){
		LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		view=layoutInflater.inflate(R.layout.showalart,  null);
		Button stopbtn=(Button)view.findViewById(R.id.stopbtn);
		TextView timetext=(TextView)view.findViewById(R.id.timetext);
		TextView aptext=(TextView)view.findViewById(R.id.aptext);
		TextView showtext=(TextView)view.findViewById(R.id.showtext);
		// hourText, minuteText and ap come from the latest onReceive call.
		timetext.setText(hourText + ":" + minuteText);
		aptext.setText(ap);
		showtext.setText(showText);
		// TYPE_SYSTEM_ERROR puts the full-screen window above other apps and needs the
		// draw-over-apps permission that Main checks; FLAG_SHOW_WHEN_LOCKED shows it over the lock
		// screen, and FLAG_NOT_FOCUSABLE leaves key input to the window below while touches still
		// reach the stop button.
		WindowManager.LayoutParams params=new WindowManager.LayoutParams(
																			WindowManager.LayoutParams.MATCH_PARENT,
																			WindowManager.LayoutParams.MATCH_PARENT,
																			WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
																			WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
																			PixelFormat.RGBX_8888);
		windowManager.addView(view, params);
		stopbtn.setOnClickListener(new AlarmStopListener(AlarmReceiver.this, context));
	}
	private String[] timeParts;
	private int shownHour,shownMinute;
	private String hourText,minuteText,ap;
	private PowerManager powerManager;
	
	public String formatTime(int hour, int minute) {
		if (hour == 0) {
			hour += 12;
			ap="AM";
		} else if (hour == 12) {
			ap="PM";
		} else if (hour > 12) {
			hour -= 12;
			ap="PM";
		} else {
			ap="AM";
		}
		String timeSet = hour + ":" + minute;
		return timeSet;
	}
	/**
	 * Targets today at hour:minute:00, or tomorrow when that is not later than now, as after the
	 * alarm has just rung. Milliseconds are left at the current value. requestCode is
	 * the PendingIntent request code: reusing a code with FLAG_UPDATE_CURRENT replaces that
	 * alarm's extras, and set() replaces the earlier alarm.
	 */
	public void scheduleAlarm(Context context, int hour, int minute,int requestCode,String textshow) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		// The <= test sends the current minute, whose second 0 has already passed, to tomorrow;
		// for example at 08:00:30, 8 and 0 give tomorrow 08:00:00, while 9 and 15 give today
		// 09:15:00.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		Intent alarmIntent = new Intent(context, AlarmReceiver.class);
		// The request code travels as a String under "sendint", which onReceive reads into
		// requestText.
		alarmIntent.putExtra("sendint", String.valueOf(requestCode));
		alarmIntent.putExtra("hour", hour);
		alarmIntent.putExtra("minute", minute);
		alarmIntent.putExtra("textshow",textshow);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,requestCode, alarmIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),pendingIntent);
	}
}
