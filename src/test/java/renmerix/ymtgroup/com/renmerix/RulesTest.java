/*
 * Checks the rules the lists and switches rest on: the three comparators get plans out of order,
 * and their sorted labels are compared with the expected order. Each adapter and receiver turns
 * each of the 24 hours into 12-hour text, and the adapters turn it back. The store's on/off and
 * delete calls must change exactly one row in each table. The plan builders put the fields into
 * the label, so the expected lists read as times and dates.
 */
package renmerix.ymtgroup.com.renmerix;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the lists and switches rest on: orders, 12-hour times, rows and their on/off state. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    static PlanItem daily(String hour, String minute) {
        // The label repeats hour and minute; sorted reads it back to show the order.
        return new PlanItem(hour, minute, hour + ":" + minute, "true", 0);
    }

    static PlanItem weekly(String day, String hour, String minute) {
        return new PlanItem(hour, minute, day, day + " " + hour + ":" + minute, "true", 0);
    }

    static PlanItem oneDate(String day, String month, String year, String hour, String minute) {
        return new PlanItem(hour, minute, day, month, year, day + "." + month + "." + year + " " + hour + ":" + minute, "true", 0);
    }

    @SuppressWarnings("unchecked")
    static List<String> sorted(List<PlanItem> plans, java.util.Comparator comparator, boolean text) {
        // Sorts a copy, so the caller's fixed-size list stays as given.
        List<PlanItem> copy = new ArrayList<>(plans);
        Collections.sort(copy, comparator);
        List<String> shown = new ArrayList<>();
        for (PlanItem plan : copy) {
            // One-date plans are read by text and the others by note, matching where each builder
            // put its label.
            shown.add(text ? plan.getText() : plan.getNote());
        }
        return shown;
    }

    @Test
    public void dailyPlansSortByHourThenMinute() {
        List<PlanItem> plans = Arrays.asList(daily("10", "5"), daily("9", "59"), daily("10", "0"), daily("23", "1"));
        // Numeric, not text, order: "9" comes before "10", and minute 0 before minute 5 within
        // hour 10.
        assertEquals(Arrays.asList("9:59", "10:0", "10:5", "23:1"), sorted(plans, new PlanComparator(null), false));
    }

    @Test
    public void weeklyPlansSortByDayThenHourThenMinute() {
        List<PlanItem> plans = Arrays.asList(weekly("3", "8", "0"), weekly("1", "22", "0"), weekly("3", "7", "30"),
                weekly("3", "7", "5"));
        // Day comes first, then hour: day 1 at 22:00 precedes all of day 3, and minute 5 precedes
        // minute 30.
        assertEquals(Arrays.asList("1 22:0", "3 7:5", "3 7:30", "3 8:0"), sorted(plans, new WeeklyPlanComparator(), false));
    }

    @Test
    public void oneDatePlansSortByYearMonthDayHourMinute() {
        List<PlanItem> plans = Arrays.asList(oneDate("1", "1", "2028", "0", "0"), oneDate("30", "12", "2027", "9", "0"),
                oneDate("2", "12", "2027", "9", "0"), oneDate("30", "11", "2027", "23", "0"),
                oneDate("30", "12", "2027", "8", "59"), oneDate("30", "12", "2027", "8", "10"));
        // Year, then month, then day, then time: a plan in month 11 sorts ahead of a smaller day
        // number in month 12, and the next year's plan comes last.
        assertEquals(Arrays.asList("30.11.2027 23:0", "2.12.2027 9:0", "30.12.2027 8:10", "30.12.2027 8:59",
                "30.12.2027 9:0", "1.1.2028 0:0"), sorted(plans, new PlanTimeComparator(null), true));
    }

    @Test
    public void twelveHourTimesShowAndTurnBackForEveryHour() {
        Context context = RuntimeEnvironment.getApplication();
        List<PlanItem> none = new ArrayList<>();
        DailyPlanAdapter daily = new DailyPlanAdapter(context, none);
        WeeklyAdapter weekly = new WeeklyAdapter(context, none);
        ImportanceAdapter oneDate = new ImportanceAdapter(context, none);
        for (int hour = 0; hour < 24; hour++) {
            // The lists keep hour 0 as 0 and 12 as 12, so 13 gives "1:7" and 0 gives "0:7";
            // minutes are not padded.
            String expected = (hour > 12 ? hour - 12 : hour) + ":7";
            // Hour 12 itself counts as PM.
            String period = hour < 12 ? "AM" : "PM";
            // the ringing alarm shows midnight as 12 AM; the lists keep 0, which they turn back
            String rung = (hour == 0 ? 12 : hour > 12 ? hour - 12 : hour) + ":7";

            assertEquals(expected, daily.formatTime(hour, 7));
            assertEquals(rung, new AlarmReceiver().formatTime(hour, 7));
            assertEquals(rung, new WeeklyReceiver().formatTime(hour, 7));
            assertEquals(rung, new ImportReceiver().formatTime(hour, 7));
            // Turning the shown hour back with its period must give the 24-hour value: (1, PM)
            // gives 13, (12, PM) gives 12 and (0, AM) gives 0.
            assertEquals(hour, daily.adjustHour(Integer.parseInt(expected.split(":")[0]), period));

            assertEquals(expected, weekly.formatTime(hour, 7));
            assertEquals(hour, weekly.adjustHour(Integer.parseInt(expected.split(":")[0]), period));

            assertEquals(expected, oneDate.formatTime(hour, 7));
            // The one-date adapter uses to24Hour for the same conversion.
            assertEquals(hour, oneDate.to24Hour(Integer.parseInt(expected.split(":")[0]), period));
        }
    }

    @Test
    public void onOffAndDeleteTouchOnlyTheirRowInEachTable() {
        AlarmStore store = new AlarmStore(RuntimeEnvironment.getApplication());
        store.openDatabase();
        // Two rows in each of the three tables, inserted in this order.
        for (int i = 0; i < 2; i++) {
            store.insertDaily("7", "0", "d" + i, "true");
            store.insertWeekly("7", "0", "2", "w" + i, "true");
            store.insertImport("7", "0", "1", "2", "2027", "i" + i, "true");
        }

        // The second inserted row is addressed as "2"; each call returns 1 when it changed that
        // row.
        assertEquals(1, store.setDailyFalse("2"));
        assertEquals(1, store.setWeeklyFalse("2"));
        assertEquals(1, store.setImportFalse("2"));
        // An id with no row changes nothing and returns 0.
        assertEquals(0, store.setDailyFalse("9"));
        // Only the second row went off, and rows come back in insertion order.
        assertEquals("true false", onOff(store.getDailyAlarms()));
        assertEquals("true false", onOff(store.getWeeklyAlarms()));
        assertEquals("true false", onOff(store.getImportAlarms()));

        assertEquals(1, store.setDailyTrue("2"));
        assertEquals(1, store.setWeeklyTrue("2"));
        assertEquals(1, store.setImportTrue("2"));
        assertEquals("true true", onOff(store.getDailyAlarms()));
        assertEquals("true true", onOff(store.getWeeklyAlarms()));
        assertEquals("true true", onOff(store.getImportAlarms()));

        // Deletes address the first row by int id; deleting it again finds nothing.
        assertEquals(1, store.deleteDaily(1));
        assertEquals(1, store.deleteWeekly(1));
        assertEquals(1, store.deleteImport(1));
        assertEquals(0, store.deleteDaily(1));
        // The second row of each table remains; one-date rows keep their label in text, the others
        // in note.
        assertEquals("d1", store.getDailyAlarms().get(0).getNote());
        assertEquals("w1", store.getWeeklyAlarms().get(0).getNote());
        assertEquals("i1", store.getImportAlarms().get(0).getText());
        store.close();
    }

    static String onOff(List<PlanItem> rows) {
        // Exactly two rows must be present before their flags are joined.
        assertEquals(2, rows.size());
        return rows.get(0).getOnOff() + " " + rows.get(1).getOnOff();
    }
}
