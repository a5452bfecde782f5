/*
 * Saves a new daily plan from a time picker and a note. It takes the next save id from shared
 * preferences, books an alarm with that id plus 1000 as request code, inserts the plan into
 * AlarmStore as enabled and stores the id. It then opens ShowPlan on the daily list and finishes.
 * The time comes from the values onTimeChanged recorded when both are non-zero, and otherwise
 * straight from the picker.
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
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

public class DailySaveFragment extends android.support.v4.app.Fragment implements
        View.OnClickListener,
        TimePicker.OnTimeChangedListener {

    private View rootView;
    private Button saveButton;
    private TimePicker timePicker;
    private EditText editText;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private AlarmStore database;
    /**
     * Last time reported by the picker, in 24-hour form; both stay 0 until the user moves the
     * picker.
     */
    private int hour, minute;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.daily_save, container, false);
        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        saveButton = (Button) rootView.findViewById(R.id.dailysavebtn);
        timePicker = (TimePicker) rootView.findViewById(R.id.dailytimePicker);
        editText = (EditText) rootView.findViewById(R.id.dailyedit);

        database = new AlarmStore(getContext());

        saveButton.setOnClickListener(this);
        timePicker.setOnTimeChangedListener(this);
    }

    @Override
    public void onClick(View view) {

        // When either recorded value is 0 the picker is read directly instead; for example 8:00
        // gives minute 0, and getCurrentHour and getCurrentMinute then return 8 and 0, the same
        // time.
        if (hour != 0 && minute != 0) {

            // An empty note saves nothing and leaves the user on this screen with a message.
            if (editText.getText().toString().isEmpty()) {
                Toast.makeText(getContext(), "no save data", Toast.LENGTH_LONG).show();
            } else {
                // The counter starts at 0 when nothing is stored, so the first plan gets id 1 and
                // request code 1001.
                int saveid = loadSaveId();
                saveid += 1;

                scheduleAlarm(hour, minute, saveid+1000, editText.getText().toString());
                saveToDatabase(String.valueOf(hour),
                        String.valueOf(minute),
                        editText.getText().toString(),
                        "true");
                // The new id is written only after the alarm and the row are saved; without this
                // step the next plan would reuse the same request code and replace this alarm.
                saveId(saveid);
                Intent showplan = new Intent(getContext(),ShowPlan.class);
                showplan.putExtra("sendtoplan","daily");
                startActivity(showplan);
                getActivity().finish();
            }

        }else {
            if (editText.getText().toString().isEmpty()) {
                Toast.makeText(getContext(), "no save data", Toast.LENGTH_LONG).show();
            } else {
                int saveid = loadSaveId();
                saveid += 1;

                scheduleAlarm(timePicker.getCurrentHour(), timePicker.getCurrentMinute(), saveid+1000, editText.getText().toString());
                saveToDatabase(String.valueOf(timePicker.getCurrentHour()),
                        String.valueOf(timePicker.getCurrentMinute()),
                        editText.getText().toString(),
                        "true");
                saveId(saveid);
                Intent showplan = new Intent(getContext(),ShowPlan.class);
                showplan.putExtra("sendtoplan","daily");
                startActivity(showplan);
                getActivity().finish();
            }
        }
    }

    /**
     * Opens the store for this one insert and closes it again; hour and minute are stored as
     * decimal strings in 24-hour form.
     */
    public void saveToDatabase(String hour, String minute, String text, String onoff) {
        database.openDatabase();
        database.insertDaily(hour, minute, text, onoff);
        database.close();
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int min) {
        hour = hourOfDay;
        minute = min;
    }

    public void saveId(int id) {
        prefs = getContext().getSharedPreferences("saveid", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putInt("putsaveid", id);
        // commit writes the preference synchronously before returning.
        prefsEditor.commit();
    }

    public int loadSaveId() {
        prefs = getContext().getSharedPreferences("saveid", Context.MODE_PRIVATE);
        return prefs.getInt("putsaveid", 0);
    }

    /**
     * Books one wakeup broadcast to AlarmReceiver; because the request code is id with
     * FLAG_UPDATE_CURRENT, booking the same id again replaces the earlier alarm.
     */
    public void scheduleAlarm(int hour, int minute, int id, String text) {

        // Set the alarm here.
        Calendar calendar = Calendar.getInstance();
        // Uses today's date at the chosen time, or tomorrow's when that time has already passed.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(getContext(), AlarmReceiver.class);
        intent.putExtra("sendint", String.valueOf(id));
        intent.putExtra("hour", hour);
        intent.putExtra("minute", minute);
        intent.putExtra("textshow", text);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                getContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}
