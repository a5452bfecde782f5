/*
 * Exercises the weekly plan editor through its screens. fill opens the editor from the weekly
 * button and the list's floating button, picks a day cell, sets the time picker and the text, and
 * presses save. The tests then check the day colors, the alarm booked with request code 2001 to
 * WeeklyReceiver, the stored row and the listed card. They also cover refusals, the on/off switch
 * and delete, and a time already past this week. The ring and rules tests reuse fill, DAYS and
 * text.
 */
package renmerix.ymtgroup.com.renmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WeeklyTest {

    /**
     * Day cells in Sunday-first order, matching Calendar.DAY_OF_WEEK - 1; index 1 is Monday,
     * stored as day "2".
     */
    static final int[] DAYS = {R.id.daytextone, R.id.daytexttwo, R.id.daytextthree, R.id.daytextfour,
            R.id.daytextfive, R.id.daytextsix, R.id.daytextseven};

    static Savemain fill(int day, int hour, int minute, String text) {
        Savemain editor = Flow.editor(Flow.list(R.id.weeklybtn), R.id.weeklyfloat);
        // A day of 0 leaves every cell unpicked, which the refusal test relies on.
        if (day != 0) {
            editor.findViewById(day).performClick();
        }
        TimePicker picker = (TimePicker) editor.findViewById(R.id.dailytimePicker);
        picker.setHour(hour);
        picker.setMinute(minute);
        ((EditText) editor.findViewById(R.id.dailyedit)).setText(text);
        editor.findViewById(R.id.dailysavebtn).performClick();
        // Returned so callers can check the editor or move on to the list it opens.
        return editor;
    }

    static int background(View view) {
        // Expects the cell's background to be a plain ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void newPlanMarksItsDayAndIsBookedStoredAndListed() {
        Savemain editor = fill(R.id.daytexttwo, 8, 20, "Swim");
        int red = editor.getResources().getColor(R.color.red);
        int blue = editor.getResources().getColor(R.color.blue);
        for (int day : DAYS) {
            // Only the picked cell turns red; the other six stay blue.
            assertEquals(day == R.id.daytexttwo ? red : blue, background(editor.findViewById(day)));
        }

        ShadowAlarmManager.ScheduledAlarm alarm = Flow.alarms().get(0);
        DailyTest.assertBooked(alarm, 2001, WeeklyReceiver.class, 8, 20);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // Day cell two books a Monday.
        assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));

        PlanItem row = Flow.read(AlarmStore::getWeeklyAlarms).get(0);
        // The row stores hour and minute unpadded, the day as its number and the switch as "true".
        assertEquals("8 20 2 Swim true", row.getHour() + " " + row.getMinute() + " " + row.getDay() + " "
                + row.getNote() + " " + row.getOnOff());

        ShowPlan list = Flow.next(editor);
        View card = Flow.card(list, R.id.weeklyrecycler, 0);
        // The card pads the time and shows the day by name.
        assertEquals("08:20 AM Mon Swim", text(card, R.id.weeklyplantime) + " " + text(card, R.id.weeklyap) + " "
                + text(card, R.id.weeklyplanday) + " " + text(card, R.id.weeklyplannote));
    }

    @Test
    public void planWithoutDayOrTextIsRefused() {
        fill(0, 8, 20, "Swim");
        assertEquals("no save data", ShadowToast.getTextOfLatestToast());
        // Cleared so the second check cannot pass on the first toast.
        ShadowToast.reset();
        // A picked day with empty text is refused too.
        fill(R.id.daytextone, 8, 20, "");
        assertEquals("no save data", ShadowToast.getTextOfLatestToast());

        assertTrue(Flow.read(AlarmStore::getWeeklyAlarms).isEmpty());
        assertTrue(Flow.alarms().isEmpty());
    }

    @Test
    public void switchAndDeleteUseTheWeeklyRequestCode() {
        ShowPlan list = Flow.next(fill(R.id.daytextseven, 22, 10, "Call"));
        View card = Flow.card(list, R.id.weeklyrecycler, 0);
        View onOff = card.findViewById(R.id.weeklyplanonoff);

        // Turning the switch off cancels the booking and stores "false"; turning it on books the
        // same time again.
        Flow.tap(onOff);
        assertTrue(Flow.alarms().isEmpty());
        assertEquals("false", Flow.read(AlarmStore::getWeeklyAlarms).get(0).getOnOff());

        Flow.tap(onOff);
        DailyTest.assertBooked(Flow.alarms().get(0), 2001, WeeklyReceiver.class, 22, 10);
        assertEquals("true", Flow.read(AlarmStore::getWeeklyAlarms).get(0).getOnOff());

        // The first popup item deletes: the row, the booking and the card all go.
        Flow.popup(card, 0);
        assertTrue(Flow.read(AlarmStore::getWeeklyAlarms).isEmpty());
        assertTrue(Flow.alarms().isEmpty());
        assertEquals(0, Flow.cards(list, R.id.weeklyrecycler));
    }

    @Test
    public void timeAlreadyPastThisWeekIsBookedForNextWeek() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // 00:00 today has already passed at any later moment, so the booking must fall on a later
        // week.
        ShowPlan list = Flow.next(fill(DAYS[today - 1], 0, 0, "Early"));
        assertTrue(Flow.alarms().get(0).triggerAtTime > System.currentTimeMillis());

        View onOff = Flow.card(list, R.id.weeklyrecycler, 0).findViewById(R.id.weeklyplanonoff);
        Flow.tap(onOff);
        Flow.tap(onOff);
        ShadowAlarmManager.ScheduledAlarm alarm = Flow.alarms().get(0);
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // After off and on, the rebooking stays in the future and on today's weekday, so it lands
        // on a later same weekday.
        assertEquals(today, at.get(Calendar.DAY_OF_WEEK));
    }

    @Test
    public void reusedCardsShowTheirOwnPlansSwitch() {
        // Rows are inserted directly with differing hours, and the shared check gets the weekly
        // button, list, switch and reader.
        Flow.assertSwitchesFollowRows((store, hour) -> store.insertWeekly(String.valueOf(hour), "0", "2", "Plan", "true"),
                R.id.weeklybtn, R.id.weeklyrecycler, R.id.weeklyplanonoff, AlarmStore::getWeeklyAlarms);
    }

    static String text(View card, int id) {
        // Reads a TextView's shown text by id from a card, an overlay or a screen.
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
