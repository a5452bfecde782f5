/*
 * Robolectric tests of the boot path. A boot broadcast must start BootreceiveService with its
 * "showservice" extra. The service must then book an alarm for each stored plan that is switched
 * on and still ahead. Rows are written straight through AlarmStore before boot() runs, and the
 * booked alarms are looked up by request code.
 */
package renmerix.ymtgroup.com.renmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @Test
    public void afterBootEveryStoredAlarmIsBookedAgain() {
        Flow.read(store -> {
            store.insertDaily("6", "30", "Wake", "true");
            store.insertWeekly("18", "0", "4", "Yoga", "true");
            // The lambda returns the last insert's result only because Flow.read takes a Function.
            // Each table's first row here gets id 1, so the alarms are expected under 1001, 2001
            // and 3001.
            return store.insertImport("9", "15", "20", "5", "2027", "Visa", "true");
        });
        Map<Integer, ShadowAlarmManager.ScheduledAlarm> booked = boot();
        assertEquals("Plan Alarm Start", ShadowToast.getTextOfLatestToast());
        assertEquals(3, booked.size());
        DailyTest.assertBooked(booked.get(1001), 1001, AlarmReceiver.class, 6, 30);
        DailyTest.assertBooked(booked.get(2001), 2001, WeeklyReceiver.class, 18, 0);
        DailyTest.assertBooked(booked.get(3001), 3001, ImportReceiver.class, 9, 15);
        // The row stores month "5", counted 1 to 12, while Calendar counts months from 0, so May
        // reads as 4.
        ImportanceTest.assertOnDate(booked.get(3001), 2027, 4, 20);
    }

    @Test
    public void switchedOffAndPastAlarmsStayOffAndTimesPastComeNext() {
        // A weekly row at 0:00 on today's weekday has passed by almost any moment the test runs,
        // so it must roll to next week. The daily midnight row must roll to tomorrow.
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        Flow.read(store -> {
            store.insertDaily("0", "0", "Midnight", "true");
            store.insertDaily("6", "30", "Off", "false");
            store.insertWeekly("0", "0", today, "Week", "true");
            store.insertWeekly("18", "0", "4", "Off", "false");
            store.insertImport("9", "15", "20", "5", "2027", "Off", "false");
            return store.insertImport("9", "15", "20", "5", "2020", "Past", "true");
        });
        Map<Integer, ShadowAlarmManager.ScheduledAlarm> booked = boot();
        // Only daily id 1 and weekly id 1 are expected, since the "false" rows and the 2020 date
        // must be skipped.
        assertEquals(new HashSet<>(Arrays.asList(1001, 2001)), booked.keySet());
        for (ShadowAlarmManager.ScheduledAlarm alarm : booked.values()) {
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        }
    }

    @Test
    public void serviceStartedWithoutIntentOrExtraBooksNothing() {
        Flow.read(store -> store.insertDaily("6", "30", "Wake", "true"));
        Application app = RuntimeEnvironment.getApplication();
        BootreceiveService service = Robolectric.setupService(BootreceiveService.class);
        // Neither a null redelivered intent nor an intent lacking the extra may book the stored
        // daily plan.
        service.onStartCommand(null, Service.START_FLAG_REDELIVERY, 1);
        service.onStartCommand(new Intent(app, BootreceiveService.class), 0, 2);
        assertTrue(Flow.alarms().isEmpty());
    }

    /** The phone has booted: the boot broadcast starts the service, which books the stored alarms. */
    static Map<Integer, ShadowAlarmManager.ScheduledAlarm> boot() {
        Application app = RuntimeEnvironment.getApplication();
        // Idling the main looper lets the boot receiver's onReceive run.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Flow.idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BootreceiveService.class.getName(), started.getComponent().getClassName());
        assertEquals("showservice", started.getStringExtra("showservice"));
        // Robolectric records the started service without running it, so the service is built from
        // the recorded intent and started here.
        Robolectric.buildService(BootreceiveService.class, started).create().startCommand(0, 1);

        Map<Integer, ShadowAlarmManager.ScheduledAlarm> booked = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : Flow.alarms()) {
            // If two alarms shared a request code, they would collapse into one entry, and the
            // size checks would fail.
            booked.put(shadowOf(alarm.operation).getRequestCode(), alarm);
        }
        return booked;
    }
}
