package renmerix.ymtgroup.com.renmerix;

import android.content.Context;
import android.view.View;

/**
 * Runs when the ringing alarm is dismissed. It hides and removes the alarm view, books the same
 * alarm again for the next week, then stops playback and releases the player and the wake lock.
 */
class StopAlarmClickListener implements View.OnClickListener{
    final Context context;
    final WeeklyReceiver receiver;

    StopAlarmClickListener(WeeklyReceiver receiver, Context context){
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        receiver.myView.setVisibility(View.INVISIBLE);
        receiver.mWindowManager.removeView(receiver.myView);

        // The request code must match the one first used for this alarm so the new booking
        // replaces its PendingIntent and adds no second one.
        int requestID = Integer.parseInt(receiver.sendInt);

        receiver.scheduleWeekly(context, receiver.hour, receiver.minute, receiver.dayOfWeek, requestID, receiver.showText);

        if (receiver.player != null) {
            receiver.player.stop();
            receiver.player.release();
        }
        receiver.wakeLock.release();
    }
}
