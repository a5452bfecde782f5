package renmerix.ymtgroup.com.renmerix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @Test
    public void afterBootEveryStoredAlarmIsBookedAgain() {
        Flow.read(store -> {
            store.insertDaily("6", "30", "Wake", "true");
            store.insertWeekly("18", "0", "4", "Yoga", "true");
            return store.insertImport("9", "15", "20", "5", "2027", "Visa", "true");
        });
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Flow.idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BootreceiveService.class.getName(), started.getComponent().getClassName());
        assertEquals("showservice", started.getStringExtra("showservice"));
        Robolectric.buildService(BootreceiveService.class, started).create().startCommand(0, 1);

        assertEquals("Plan Alarm Start", ShadowToast.getTextOfLatestToast());
        Map<Integer, ShadowAlarmManager.ScheduledAlarm> booked = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : Flow.alarms()) {
            booked.put(shadowOf(alarm.operation).getRequestCode(), alarm);
        }
        assertEquals(3, booked.size());
        DailyTest.assertBooked(booked.get(1001), 1001, AlarmReceiver.class, 6, 30);
        DailyTest.assertBooked(booked.get(2001), 2001, WeeklyReceiver.class, 18, 0);
        DailyTest.assertBooked(booked.get(3001), 3001, ImportReceiver.class, 9, 15);
        ImportanceTest.assertOnDate(booked.get(3001), 2027, 4, 20);
    }
}
