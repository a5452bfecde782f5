/*
 * Collects a weekly alarm from a form, books it with AlarmManager and records it in the store.
 * Tapping one of seven day labels sets the chosen day, and the time picker reports each change
 * through onTimeChanged. The save button then reads those fields and the text. A save takes a new
 * id from shared preferences, schedules a broadcast to WeeklyReceiver, inserts the plan row,
 * writes the id back and opens ShowPlan. Every handler uses views that onActivityCreated looks up.
 */
package renmerix.ymtgroup.com.renmerix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

/**
 * One onClick serves the save button and all seven day labels, and it tells them apart by view id.
 */
public class WeeklySaveFragment extends android.support.v4.app.Fragment implements View.OnClickListener, TimePicker.OnTimeChangedListener{
    private View view;
    private Button saveButton;
    private TimePicker timePicker;
    /**
     * The seven labels act as a single-choice row: the chosen one turns red and the rest turn
     * blue.
     */
    private TextView dayOneText, dayTwoText, dayThreeText, dayFourText, dayFiveText, daySixText, daySevenText;
    private EditText textEdit;
    /**
     * Stays null until a day label is tapped; while it is null, save shows a toast and stores
     * nothing.
     */
    private String selectedDay;
    /**
     * The same day as a number from 1 to 7. It goes straight into Calendar.DAY_OF_WEEK, where 1 is
     * Sunday and 7 is Saturday, while selectedDay holds the string that goes to the store.
     */
    private int selectedDayNumber;
    /**
     * Both start at 0 and change only through onTimeChanged, so they stay at 0 if the picker is
     * never moved.
     */
    private int selectedHour, selectedMinute;
    private AlarmStore store;
    /**
     * These are reassigned by each id read or write and carry nothing between calls.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.weekly_save, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        saveButton = (Button) view.findViewById(R.id.dailysavebtn);
        timePicker = (TimePicker) view.findViewById(R.id.dailytimePicker);
        textEdit = (EditText) view.findViewById(R.id.dailyedit);

        dayOneText = (TextView) view.findViewById(R.id.daytextone);
        dayTwoText = (TextView) view.findViewById(R.id.daytexttwo);
        dayThreeText = (TextView) view.findViewById(R.id.daytextthree);
        dayFourText = (TextView) view.findViewById(R.id.daytextfour);
        dayFiveText = (TextView) view.findViewById(R.id.daytextfive);
        daySixText = (TextView) view.findViewById(R.id.daytextsix);
        daySevenText = (TextView) view.findViewById(R.id.daytextseven);

        // The store is created here but is opened and closed inside each savePlan call.
        store = new AlarmStore(getContext());

        selectedDay = null;

        dayOneText.setOnClickListener(this);
        dayTwoText.setOnClickListener(this);
        dayThreeText.setOnClickListener(this);
        dayFourText.setOnClickListener(this);
        dayFiveText.setOnClickListener(this);
        daySixText.setOnClickListener(this);
        daySevenText.setOnClickListener(this);

        saveButton.setOnClickListener(this);
        timePicker.setOnTimeChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.dailysavebtn:

                // Falls back to the picker's current time unless both hour and minute came from onTimeChanged
                if(selectedHour == 0 || selectedMinute == 0){
                    // Both the text and a day are required; if either is missing, this branch only
                    // shows a toast.
                    if(!textEdit.getText().toString().isEmpty() && selectedDay != null){
                        // Example: a stored id of 4 becomes 5, the alarm uses request code 2005,
                        // and 5 is written back for the next save to build on.
                        int sId = loadSaveId();
                        sId = sId + 1;

                        // The picker is read directly here, so a time such as 00:30, which leaves
                        // selectedHour at 0, is still booked as 0:30.
                        scheduleAlarm(timePicker.getCurrentHour(), timePicker.getCurrentMinute(), selectedDayNumber, sId + 2000, textEdit.getText().toString());

                        // Hour and minute are stored without padding, so 9:05 is saved as "9" and
                        // "5"; WeeklyPlanComparator parses them back as numbers.
                        savePlan(String.valueOf(timePicker.getCurrentHour()), String.valueOf(timePicker.getCurrentMinute()), selectedDay, textEdit.getText().toString(), "true");

                        // If the id were not stored, the next save would reuse this request code
                        // and replace this alarm's PendingIntent.
                        saveSaveId(sId);

                        // Opens ShowPlan with sendtoplan set to weekly and finishes the host
                        // activity, so Back does not return to this form.
                        Intent intent = new Intent(getContext(), ShowPlan.class);
                        intent.putExtra("sendtoplan", "weekly");
                        startActivity(intent);
                        getActivity().finish();
                    }else{
                        Toast.makeText(getContext(), "no save data", Toast.LENGTH_LONG).show();
                    }
                }else{
                    if(!textEdit.getText().toString().isEmpty() && selectedDay != null){
                        int sId = loadSaveId();
                        sId = sId + 1;
                        // The same steps as the branch above, but using the values captured by
                        // onTimeChanged instead of reading the picker.
                        scheduleAlarm(selectedHour, selectedMinute, selectedDayNumber, sId + 2000, textEdit.getText().toString());

                        savePlan(String.valueOf(selectedHour), String.valueOf(selectedMinute), selectedDay, textEdit.getText().toString(), "true");

                        saveSaveId(sId);

                        Intent intent = new Intent(getContext(), ShowPlan.class);
                        intent.putExtra("sendtoplan", "weekly");
                        startActivity(intent);
                        getActivity().finish();
                    }else{
                        Toast.makeText(getContext(), "no save data", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // Each day case records the number both as a string and as an int, then colours its
            // own label red and the other six blue.
            case R.id.daytextone:
                selectedDay = "1";
                selectedDayNumber = 1;
                dayOneText.setBackgroundColor(getResources().getColor(R.color.red));
                dayTwoText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayThreeText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayFourText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayFiveText.setBackgroundColor(getResources().getColor(R.color.blue));
                daySixText.setBackgroundColor(getResources().getColor(R.color.blue));
                daySevenText.setBackgroundColor(getResources().getColor(R.color.blue));
                break;
            case R.id.daytexttwo:
                selectedDay = "2";
                selectedDayNumber = 2;
                dayOneText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayTwoText.setBackgroundColor(getResources().getColor(R.color.red));
                dayThreeText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayFourText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayFiveText.setBackgroundColor(getResources().getColor(R.color.blue));
                daySixText.setBackgroundColor(getResources().getColor(R.color.blue));
                daySevenText.setBackgroundColor(getResources().getColor(R.color.blue));
                break;
            case R.id.daytextthree:
                selectedDay = "3";
                selectedDayNumber = 3;
                dayOneText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayTwoText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayThreeText.setBackgroundColor(getResources().getColor(R.color.red));
                dayFourText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayFiveText.setBackgroundColor(getResources().getColor(R.color.blue));
                daySixText.setBackgroundColor(getResources().getColor(R.color.blue));
                daySevenText.setBackgroundColor(getResources().getColor(R.color.blue));
                break;
            case R.id.daytextfour:
                selectedDay = "4";
                selectedDayNumber = 4;
                dayOneText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayTwoText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayThreeText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayFourText.setBackgroundColor(getResources().getColor(R.color.red));
                dayFiveText.setBackgroundColor(getResources().getColor(R.color.blue));
                daySixText.setBackgroundColor(getResources().getColor(R.color.blue));
                daySevenText.setBackgroundColor(getResources().getColor(R.color.blue));
                break;
            case R.id.daytextfive:
                selectedDay = "5";
                selectedDayNumber = 5;
                dayOneText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayTwoText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayThreeText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayFourText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayFiveText.setBackgroundColor(getResources().getColor(R.color.red));
                daySixText.setBackgroundColor(getResources().getColor(R.color.blue));
                daySevenText.setBackgroundColor(getResources().getColor(R.color.blue));
                break;
            case R.id.daytextsix:
                selectedDay = "6";
                selectedDayNumber = 6;
                dayOneText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayTwoText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayThreeText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayFourText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayFiveText.setBackgroundColor(getResources().getColor(R.color.blue));
                daySixText.setBackgroundColor(getResources().getColor(R.color.red));
                daySevenText.setBackgroundColor(getResources().getColor(R.color.blue));
                break;
            case R.id.daytextseven:
                selectedDay = "7";
                selectedDayNumber = 7;
                dayOneText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayTwoText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayThreeText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayFourText.setBackgroundColor(getResources().getColor(R.color.blue));
                dayFiveText.setBackgroundColor(getResources().getColor(R.color.blue));
                daySixText.setBackgroundColor(getResources().getColor(R.color.blue));
                daySevenText.setBackgroundColor(getResources().getColor(R.color.red));
                break;
        }
    }

    /**
     * Opens the database for a single insert and closes it again; the plan is stored as enabled,
     * with the string "true".
     */
    public void savePlan(String hour, String minute, String day, String text, String enabled){
        store.openDatabase();

        store.insertWeekly(hour, minute, day, text, enabled);

        store.close();
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // This runs on every picker change, so once the user moves the picker these hold the last
        // time it showed.
        selectedHour = hourOfDay;
        selectedMinute = minute;
    }

    public void saveSaveId(int id){
        prefs = getContext().getSharedPreferences("weeklysaveid", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        prefsEditor.putInt("putsaveid", id);
        // commit writes synchronously, so the new id is stored before ShowPlan starts.
        prefsEditor.commit();
    }

    public int loadSaveId(){
        prefs = getContext().getSharedPreferences("weeklysaveid", Context.MODE_PRIVATE);
        // Returns 0 when nothing has been saved yet, so the first alarm gets id 1 and request code
        // 2001.
        return prefs.getInt("putsaveid", 0);
    }

    /**
     * Books a single firing only; the weekly repeat comes from the dismiss handler, which books
     * the same alarm again.
     */
    public void scheduleAlarm(int hour, int minute, int dayOfWeek, int sendId, String text){
        Calendar firingCal = Calendar.getInstance();

        // Starts from the current time, so the fields not set below, milliseconds included, keep
        // their current values.
        firingCal.setTimeInMillis(System.currentTimeMillis());
        // Setting DAY_OF_WEEK moves to that day inside the current week, which can be in the past;
        // such a time is moved to the next week below.
        firingCal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        firingCal.set(Calendar.HOUR_OF_DAY, hour);
        firingCal.set(Calendar.MINUTE, minute);
        firingCal.set(Calendar.SECOND, 0);
        // Example: if today is the chosen day, it is 10:00 and the alarm is for 08:00, that time
        // has passed and 7 days are added. A time exactly equal to now also moves a week on.
        if (firingCal.getTimeInMillis() <= System.currentTimeMillis()) {
            firingCal.add(Calendar.DAY_OF_MONTH, 7);
        }

        Intent intent = new Intent(getContext(), WeeklyReceiver.class);
        // The extras carry the id as a String, plus the hour, minute, day and text as given, which
        // is enough to book the same alarm again later.
        intent.putExtra("sendint", String.valueOf(sendId));
        intent.putExtra("hour", hour);
        intent.putExtra("minute", minute);
        intent.putExtra("dayofweek", dayOfWeek);
        intent.putExtra("textshow", text);
        // The request code is sendId, so alarms with different ids stay separate;
        // FLAG_UPDATE_CURRENT replaces the extras if the same id is used again.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), sendId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and can wake the device to deliver the broadcast.
        alarmManager.set(AlarmManager.RTC_WAKEUP, firingCal.getTimeInMillis(), pendingIntent);
    }
}
