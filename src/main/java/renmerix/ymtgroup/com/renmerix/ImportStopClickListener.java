package renmerix.ymtgroup.com.renmerix;

import android.content.Context;
import android.view.View;

/**
 * Stops a ringing import alarm and schedules it again from the receiver's stored fields.
 */
class ImportStopClickListener implements View.OnClickListener{

        final ImportReceiver receiver;
        final Context context;
        ImportStopClickListener(ImportReceiver receiver,Context context){
            this.receiver = receiver;
            this.context = context;
        }

    @Override
    public void onClick(View v) {
        receiver.alarmView.setVisibility(View.INVISIBLE);
        // The receiver keeps a 1-based month, so one is taken off here because setAlarm expects
        // the 0-based Calendar month.
        receiver.setAlarm(context, receiver.hour, receiver.minute, receiver.day, receiver.month - 1, receiver.year, Integer.parseInt(receiver.sendInt), receiver.text);
        receiver.alarmPlayer.stop();
        // The wake lock is released last, after the player is stopped.
        receiver.wakeLock.release();
    }
}
