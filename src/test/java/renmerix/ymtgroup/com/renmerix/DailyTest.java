/*
 * Robolectric tests of daily plans, driven through the screens. save() goes from home to the daily
 * list and its editor, sets the picker in 24-hour values and the text, saves, and opens the list
 * the editor starts. Each test then checks where a plan shows up: the AlarmManager booking, under
 * 1001 for the first row, the AlarmStore row and the list card. assertBooked is shared with the
 * boot and importance tests.
 */
package renmerix.ymtgroup.com.renmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DailyTest {

    static ShowPlan save(int hour, int minute, String text) {
        Savemain editor = Flow.editor(Flow.list(R.id.dailybtn), R.id.dailyfloat);
        TimePicker picker = (TimePicker) editor.findViewById(R.id.dailytimePicker);
        picker.setHour(hour);
        picker.setMinute(minute);
        ((EditText) editor.findViewById(R.id.dailyedit)).setText(text);
        editor.findViewById(R.id.dailysavebtn).performClick();
        // After a save the editor starts the list, so the next started screen is a ShowPlan.
        return Flow.next(editor);
    }

    static String shown(View card) {
        // Joins the time, the AM/PM text and the note with single spaces, for example "07:30 AM
        // Run".
        return ((TextView) card.findViewById(R.id.dailyplantime)).getText() + " "
                + ((TextView) card.findViewById(R.id.dailyaptext)).getText() + " "
                + ((TextView) card.findViewById(R.id.dailyplannote)).getText();
    }

    static void assertBooked(ShadowAlarmManager.ScheduledAlarm alarm, int requestCode, Class<?> receiver, int hour, int minute) {
        assertEquals(requestCode, shadowOf(alarm.operation).getRequestCode());
        assertEquals(receiver.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Only hour and minute are checked, in the default time zone, because the booked day
        // depends on when the test runs.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
    }

    @Test
    public void newPlanIsBookedStoredAndListedByTime() {
        save(14, 5, "Gym");
        ShowPlan list = save(7, 30, "Run");

        List<ShadowAlarmManager.ScheduledAlarm> alarms = Flow.alarms();
        assertEquals(2, alarms.size());
        // Scheduled alarms come in no guaranteed order. Gym was saved first and got id 1, so it is
        // picked by its request code 1001.
        ShadowAlarmManager.ScheduledAlarm gym = shadowOf(alarms.get(0).operation).getRequestCode() == 1001 ? alarms.get(0) : alarms.get(1);
        assertBooked(gym, 1001, AlarmReceiver.class, 14, 5);
        assertEquals("Gym", shadowOf(gym.operation).getSavedIntent().getStringExtra("textshow"));

        List<PlanItem> rows = Flow.read(AlarmStore::getDailyAlarms);
        // Hour and minute are stored unpadded, so 14:05 reads back as "14" and "5".
        assertEquals("14 5 Gym true 1", rows.get(0).getHour() + " " + rows.get(0).getMinute() + " "
                + rows.get(0).getNote() + " " + rows.get(0).getOnOff() + " " + rows.get(0).getId());

        assertEquals(2, Flow.cards(list, R.id.dailyrecycler));
        // Cards sort by time, not by save order, so Run at 7:30 comes first and 14:05 shows as
        // "02:05 PM".
        assertEquals("07:30 AM Run", shown(Flow.card(list, R.id.dailyrecycler, 0)));
        assertEquals("02:05 PM Gym", shown(Flow.card(list, R.id.dailyrecycler, 1)));
    }

    @Test
    public void emptyTextIsRefused() {
        Savemain editor = Flow.editor(Flow.list(R.id.dailybtn), R.id.dailyfloat);
        // Nothing is typed, so the text is empty. The editor must stay open, with nothing stored
        // or booked.
        editor.findViewById(R.id.dailysavebtn).performClick();

        assertEquals("no save data", ShadowToast.getTextOfLatestToast());
        assertTrue(Flow.read(AlarmStore::getDailyAlarms).isEmpty());
        assertTrue(Flow.alarms().isEmpty());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void switchCancelsAndBooksAgain() {
        ShowPlan list = save(21, 45, "Read");
        View onOff = Flow.card(list, R.id.dailyrecycler, 0).findViewById(R.id.dailyplanonoff);

        // Switching off cancels the alarm and writes "false". Switching on must book the same
        // request code and time again.
        Flow.tap(onOff);
        assertTrue(Flow.alarms().isEmpty());
        assertEquals("false", Flow.read(AlarmStore::getDailyAlarms).get(0).getOnOff());

        Flow.tap(onOff);
        assertEquals(1, Flow.alarms().size());
        assertBooked(Flow.alarms().get(0), 1001, AlarmReceiver.class, 21, 45);
        assertEquals("true", Flow.read(AlarmStore::getDailyAlarms).get(0).getOnOff());
    }

    @Test
    public void timeAlreadyPastTodayIsBookedForTomorrow() {
        // 0:00 has passed today at almost any moment the test runs, so a future trigger shows the
        // alarm moved to tomorrow. The off-and-on path below must roll over the same way.
        ShowPlan list = save(0, 0, "Early");
        assertTrue(Flow.alarms().get(0).triggerAtTime > System.currentTimeMillis());

        View onOff = Flow.card(list, R.id.dailyrecycler, 0).findViewById(R.id.dailyplanonoff);
        Flow.tap(onOff);
        Flow.tap(onOff);
        assertBooked(Flow.alarms().get(0), 1001, AlarmReceiver.class, 0, 0);
        assertTrue(Flow.alarms().get(0).triggerAtTime > System.currentTimeMillis());
    }

    @Test
    public void reusedCardsShowTheirOwnPlansSwitch() {
        // Twenty rows at hours 0 to 19 make the list scroll and recycle its cards.
        Flow.assertSwitchesFollowRows((store, hour) -> store.insertDaily(String.valueOf(hour), "0", "Plan", "true"),
                R.id.dailybtn, R.id.dailyrecycler, R.id.dailyplanonoff, AlarmStore::getDailyAlarms);
    }

    @Test
    public void recreatedEditorShowsOneForm() {
        ShowPlan list = Flow.list(R.id.dailybtn);
        list.findViewById(R.id.dailyfloat).performClick();
        Savemain editor = Robolectric.buildActivity(Savemain.class, shadowOf(list).getNextStartedActivity())
                .setup().recreate().get();
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.savemainframe)).getChildCount());
    }

    @Test
    public void deleteRemovesRowAlarmAndCard() {
        ShowPlan list = save(6, 15, "Walk");
        // On a daily card, the popup's first item deletes the plan.
        Flow.popup(Flow.card(list, R.id.dailyrecycler, 0), 0);

        assertTrue(Flow.read(AlarmStore::getDailyAlarms).isEmpty());
        assertTrue(Flow.alarms().isEmpty());
        assertEquals(0, Flow.cards(list, R.id.dailyrecycler));
    }
}
