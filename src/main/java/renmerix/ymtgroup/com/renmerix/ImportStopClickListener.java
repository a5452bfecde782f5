package renmerix.ymtgroup.com.renmerix;

import android.content.Context;
import android.view.View;

/**
 * Stops a ringing import alarm and removes its overlay. Its time, from the receiver's stored
 * fields, goes to scheduleImportAlarm again, which books it only while it is still ahead.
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
        receiver.view.setVisibility(View.INVISIBLE);
        receiver.windowManager.removeView(receiver.view);
        // The receiver keeps a 1-based month, so one is taken off here because scheduleImportAlarm
        // expects the 0-based Calendar month.
        receiver.scheduleImportAlarm(context, receiver.alarmHour, receiver.alarmMinute, receiver.dayOfMonth, receiver.month - 1, receiver.year, Integer.parseInt(receiver.requestText), receiver.showText);
        if (receiver.mediaPlayer != null) {
            receiver.mediaPlayer.stop();
            receiver.mediaPlayer.release();
        }
        // The wake lock is released last, after the player is stopped.
        receiver.wakeLock.release();
    }
}
