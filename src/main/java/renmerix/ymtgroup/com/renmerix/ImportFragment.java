/*
 * Lets the user pick a date, a time and a note, then books a one-shot wake-up alarm aimed at
 * ImportReceiver and stores the same plan through AlarmStore. The time comes from the hour and
 * minute fields that onTimeChanged fills, or from the time picker itself while either field is
 * still zero. Each save takes a new sequence number from shared preferences, uses it plus 3000 as
 * the alarm's request code and writes it back. It then opens ShowPlan and finishes the host
 * activity. Views and the store are wired in onActivityCreated, so onClick relies on that having
 * run.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

public class ImportFragment extends android.support.v4.app.Fragment implements View.OnClickListener, TimePicker.OnTimeChangedListener {

    /**
     * hour and minute stay 0 until onTimeChanged runs, which decides the branch taken in onClick.
     */
    private int hour,minute,sequence = 1;
    private AlarmStore planDb;
    private EditText noteEdit;
    private Button saveButton;
    private View rootView;
    private TimePicker timePicker;
    private DatePicker datePicker;
    private SharedPreferences idPrefs;
    private SharedPreferences.Editor prefsEditor;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.importtance_save,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        saveButton = (Button) rootView.findViewById(R.id.importsavebtn);
        timePicker = (TimePicker) rootView.findViewById(R.id.importimepicker);
        datePicker = (DatePicker) rootView.findViewById(R.id.importdatepicker);
        noteEdit = (EditText) rootView.findViewById(R.id.importedit);

        planDb = new AlarmStore(getContext());

        saveButton.setOnClickListener(this);
        timePicker.setOnTimeChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.importsavebtn:
                // Without a changed time the picker's current values are used
                if (hour == 0 || minute == 0) {
                    // A note is required; an empty one only shows a toast, and nothing is
                    // scheduled or stored.
                    if (noteEdit.getText().toString().isEmpty()) {
                        Toast.makeText(getContext(),
                                "no save data", Toast.LENGTH_LONG).show();
                    } else {
                        // The last saved id plus one becomes this plan's sequence: with nothing
                        // saved yet getSavedId gives 0, so the first plan gets 1 and request code
                        // 3001.
                        sequence = getSavedId() + 1;
                        int sendInt = sequence + 3000;
                        // scheduleAlarm takes the picker's 0-based month, while the row below
                        // stores month plus one; a plan in March is scheduled with 2 and saved as
                        // "3".
                        scheduleAlarm(timePicker.getCurrentHour(), timePicker.getCurrentMinute(),
                                datePicker.getDayOfMonth(), datePicker.getMonth(),
                                datePicker.getYear(), sendInt, noteEdit.getText().toString());
                        savePlanToDb(String.valueOf(timePicker.getCurrentHour()), String.valueOf(timePicker.getCurrentMinute()),
                                String.valueOf(datePicker.getDayOfMonth()), String.valueOf(datePicker.getMonth() + 1),
                                String.valueOf(datePicker.getYear()), noteEdit.getText().toString(), "true");
                        // The new sequence is written back only after the alarm and the row exist,
                        // so the next save continues from it.
                        saveLastId(sequence);
                        // ShowPlan is opened with "importance" under "sendtoplan", and the host
                        // activity is finished so back does not return to this form.
                        Intent mainIntent = new Intent(getContext(),ShowPlan.class);
                        mainIntent.putExtra("sendtoplan","importance");
                        startActivity(mainIntent);
                        getActivity().finish();
                    }
                } else {
                    if (noteEdit.getText().toString().isEmpty()) {
                        Toast.makeText(getContext(),
                                "no save data", Toast.LENGTH_LONG).show();
                    } else {
                        sequence = getSavedId() + 1;
                        int sendInt = sequence + 3000;
                        // Same steps as the branch above, but with the hour and minute reported by
                        // onTimeChanged instead of read from the picker.
                        scheduleAlarm(hour, minute,
                                datePicker.getDayOfMonth(), datePicker.getMonth(),
                                datePicker.getYear(), sendInt, noteEdit.getText().toString());
                        savePlanToDb(String.valueOf(hour), String.valueOf(minute),
                                String.valueOf(datePicker.getDayOfMonth()), String.valueOf(datePicker.getMonth() + 1),
                                String.valueOf(datePicker.getYear()), noteEdit.getText().toString(), "true");
                        saveLastId(sequence);
                        Intent mainIntent = new Intent(getContext(),ShowPlan.class);
                        mainIntent.putExtra("sendtoplan","importance");
                        startActivity(mainIntent);
                        getActivity().finish();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Opens the store, inserts one row with every value as a string and closes it again; month
     * arrives 1-based from onClick, and both callers pass "true" as the state.
     */
    public void savePlanToDb (String hour,String minute,String day,String month,String year,String note,String state){
        planDb.openDatabase();
        planDb.insertImport(hour,minute,day,month,year,note,state);
        planDb.close();
    }

    @Override
    public void onTimeChanged(TimePicker timePicker,int hourOfDay,int min){
        // The values arrive in 24-hour form as the picker reports them.
        hour = hourOfDay;
        minute = min;
    }

    public void saveLastId (int sequence) {
        // The count lives in the private "importsaveid" file under "putsaveid"; commit writes it
        // synchronously before returning.
        idPrefs = getContext().getSharedPreferences("importsaveid",Context.MODE_PRIVATE);
        prefsEditor = idPrefs.edit();
        prefsEditor.putInt("putsaveid", sequence);
        prefsEditor.commit();
    }
    public int getSavedId () {
        idPrefs = getContext().getSharedPreferences("importsaveid",Context.MODE_PRIVATE);
        // Returns 0 when nothing has been saved yet.
        return idPrefs.getInt("putsaveid", 0);
    }

    /**
     * month is 0-based.
     */
    public void scheduleAlarm(int hour,int minute,int dayOfMonth,int month,int year,int sendInt,String description){

        // Starts from the current moment and overwrites the date, hour and minute with the picked
        // ones, with seconds cleared to 0.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        // The day of month travels under the "dayofweek" key, and the month is sent 1-based,
        // unlike the calendar field set above.
        Intent intent = new Intent(getContext(), ImportReceiver.class);
        intent.putExtra("sendint", String.valueOf(sendInt));
        intent.putExtra("hour", hour);
        intent.putExtra("minute", minute);
        intent.putExtra("dayofweek", dayOfMonth);
        intent.putExtra("month", month + 1);
        intent.putExtra("year", year);
        intent.putExtra("textshow", description);
        // sendInt is the request code, so under FLAG_UPDATE_CURRENT a later alarm with the same
        // code and receiver replaces the extras of this pending intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), sendInt, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; AlarmManager delivers a trigger
        // time that is already past at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

    }
}
