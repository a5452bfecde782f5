/*
 * A started service that, when its intent's "showservice" extra contains "showservice", opens an
 * AlarmStore, reschedules the daily, weekly and import alarms from it and closes the store again.
 */
package renmerix.ymtgroup.com.renmerix;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

public class BootreceiveService extends Service{
	private Bundle extras;
	private Service service;
	private AlarmStore scheduler;
	@Override
	public IBinder onBind(Intent intent) {
		this.service=this;
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A service restarted by the system gets no intent.
		extras = intent != null ? intent.getExtras() : null;
			if(extras != null && extras.getString("showservice", "").contains("showservice")){
			Toast.makeText(this, "Plan Alarm Start", Toast.LENGTH_LONG).show();
	        scheduler = new AlarmStore(this);
	        scheduler.openDatabase();
	        scheduler.rescheduleDailyAlarms();
	        scheduler.rescheduleWeeklyAlarms();
	        scheduler.rescheduleImportAlarms();
	        scheduler.close();
			}
		// Runs after every start, whether the extra matched or not, so the service does not stay
		// running between starts.
		stopSelf();
	}
	
}
