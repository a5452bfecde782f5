package renmerix.ymtgroup.com.renmerix;

import android.content.Context;
import android.view.View;

/**
 * Stop handler for AlarmReceiver's overlay. It hides and removes the view, schedules the alarm
 * again from the receiver's stored fields, stops playback and releases the player and the wake lock.
 */
class AlarmStopListener implements View.OnClickListener {

    final AlarmReceiver receiver;
    final Context context;

    AlarmStopListener(AlarmReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        receiver.view.setVisibility(View.INVISIBLE);
        receiver.windowManager.removeView(receiver.view);
        // requestText must be a numeric string, because it is parsed back into the request code.
        receiver.scheduleAlarm(context, receiver.alarmHour, receiver.alarmMinute, Integer.parseInt(receiver.requestText), receiver.showText);
        if (receiver.mediaPlayer != null) {
            receiver.mediaPlayer.stop();
            receiver.mediaPlayer.release();
        }
        receiver.wakeLock.release();
    }
}
