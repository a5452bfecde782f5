package renmerix.ymtgroup.com.renmerix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts BootreceiveService once the phone has booted, so every stored alarm is booked again.
 */
public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, BootreceiveService.class);
		// BootreceiveService acts only when this extra contains "showservice".
		serviceIntent.putExtra("showservice", "showservice");
		context.startService(serviceIntent);
	}
}
