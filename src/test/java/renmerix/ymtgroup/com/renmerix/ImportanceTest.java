/*
 * Robolectric tests of one-date plans. fill() picks a date and time in the editor, types a text
 * and presses save. It returns the editor, so a refusal can be checked before Flow.next opens the
 * list. Plans book through ImportReceiver, under 3001 for the first row, on the picked calendar
 * day, and the list orders its cards by date.
 */
package renmerix.ymtgroup.com.renmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ImportanceTest {

    static Savemain fill(int year, int month, int day, int hour, int minute, String text) {
        Savemain editor = Flow.editor(Flow.list(R.id.importancebtn), R.id.imporfloatbtn);
        ((DatePicker) editor.findViewById(R.id.importdatepicker)).updateDate(year, month, day);
        TimePicker picker = (TimePicker) editor.findViewById(R.id.importimepicker);
        picker.setHour(hour);
        picker.setMinute(minute);
        ((EditText) editor.findViewById(R.id.importedit)).setText(text);
        editor.findViewById(R.id.importsavebtn).performClick();
        return editor;
    }

    static void assertOnDate(ShadowAlarmManager.ScheduledAlarm alarm, int year, int month, int day) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(year, at.get(Calendar.YEAR));
        // The month is compared as Calendar counts it, from 0, so callers pass a Calendar constant
        // or the stored month minus one.
        assertEquals(month, at.get(Calendar.MONTH));
        assertEquals(day, at.get(Calendar.DAY_OF_MONTH));
    }

    static String shown(View card) {
        return WeeklyTest.text(card, R.id.imporplantime) + " " + WeeklyTest.text(card, R.id.imporap) + " "
                + WeeklyTest.text(card, R.id.impordate) + " " + WeeklyTest.text(card, R.id.imporplannote);
    }

    @Test
    public void newPlanIsBookedOnItsDateStoredAndListedByDate() {
        fill(2027, Calendar.MARCH, 14, 9, 45, "Exam");
        ShadowAlarmManager.ScheduledAlarm alarm = Flow.alarms().get(0);
        DailyTest.assertBooked(alarm, 3001, ImportReceiver.class, 9, 45);
        assertOnDate(alarm, 2027, Calendar.MARCH, 14);

        PlanItem row = Flow.read(AlarmStore::getImportAlarms).get(0);
        // The row keeps the month counted from 1, so March, picked as 2, is stored as "3".
        assertEquals("14.3.2027 9:45 Exam true", row.getDay() + "." + row.getMonth() + "." + row.getYear() + " "
                + row.getHour() + ":" + row.getMinute() + " " + row.getText() + " " + row.getOnOff());

        ShowPlan list = Flow.next(fill(2027, Calendar.JANUARY, 5, 18, 0, "Trip"));
        // Trip on 5 January sorts ahead of Exam on 14 March even though it was saved later, and
        // 18:00 shows as "06:00 PM".
        assertEquals("06:00 PM 5.1.2027 Trip", shown(Flow.card(list, R.id.imporrecycler, 0)));
        assertEquals("09:45 AM 14.3.2027 Exam", shown(Flow.card(list, R.id.imporrecycler, 1)));
    }

    @Test
    public void emptyTextIsRefused() {
        fill(2027, Calendar.MARCH, 14, 9, 45, "");
        assertEquals("no save data", ShadowToast.getTextOfLatestToast());
        assertTrue(Flow.read(AlarmStore::getImportAlarms).isEmpty());
        assertTrue(Flow.alarms().isEmpty());
    }

    @Test
    public void reusedCardsShowTheirOwnPlansSwitch() {
        // The day runs 1 to 20 because the loop counts from 0 and days of the month start at 1.
        Flow.assertSwitchesFollowRows((store, day) -> store.insertImport("9", "0", String.valueOf(day + 1), "3", "2027", "Plan", "true"),
                R.id.importancebtn, R.id.imporrecycler, R.id.imporswitch, AlarmStore::getImportAlarms);
    }

    @Test
    public void switchAndDeleteUseTheOneDateRequestCode() {
        ShowPlan list = Flow.next(fill(2028, Calendar.JULY, 1, 12, 30, "Party"));
        View card = Flow.card(list, R.id.imporrecycler, 0);
        View onOff = card.findViewById(R.id.imporswitch);

        Flow.tap(onOff);
        assertTrue(Flow.alarms().isEmpty());
        assertEquals("false", Flow.read(AlarmStore::getImportAlarms).get(0).getOnOff());

        Flow.tap(onOff);
        DailyTest.assertBooked(Flow.alarms().get(0), 3001, ImportReceiver.class, 12, 30);
        // Booking again must land on the same date, not only the same time.
        assertOnDate(Flow.alarms().get(0), 2028, Calendar.JULY, 1);
        assertEquals("true", Flow.read(AlarmStore::getImportAlarms).get(0).getOnOff());

        // On the same card, the popup's first item deletes the plan and must cancel request code
        // 3001.
        Flow.popup(card, 0);
        assertTrue(Flow.read(AlarmStore::getImportAlarms).isEmpty());
        assertTrue(Flow.alarms().isEmpty());
        assertEquals(0, Flow.cards(list, R.id.imporrecycler));
    }
}
