/*
 * Binds daily plans to cards that show a 12-hour time, a note and an on/off switch, and keeps the
 * alarm schedule and AlarmStore in step with what the user does on each card. bindHolder converts
 * each plan's stored 24-hour time through formatTime, which also leaves AM or PM in the shared
 * amPm field. The holder's handlers read the time back from the card, turn it into 24 hours with
 * adjustHour, and call scheduleAlarm or cancelAlarm with the plan id plus 1000 as request code.
 * Toggling or deleting a plan updates both the store and the shared plans list.
 */
package renmerix.ymtgroup.com.renmerix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

public class DailyPlanAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PlanItem> plans;

    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private Calendar calendar;

    /**
     * Created anew on each bind and used by every holder's switch and menu handlers, which open
     * and close it around each write.
     */
    private AlarmStore database;

    private int hour, minute;
    private String[] timeParts;
    private DailyPlanViewHolder holder;

    int position;
    private int layoutPosition;
    String onOffText;
    int planId;
    boolean bound;

    private String hourText;
    private String minuteText;
    /**
     * Set as a side effect of formatTime and read by bindHolder right after, so formatTime must
     * run before apText is filled.
     */
    private String amPm;


    public DailyPlanAdapter(final Context context, List<PlanItem> planItemList) {
        this.context = context;
        this.plans = planItemList;
        inflater = LayoutInflater.from(context);
    }

    public DailyPlanViewHolder makeHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.dalily_card, parent, false);
        return holder = new DailyPlanViewHolder(v);
    }

    public void bindHolder(final DailyPlanViewHolder holder, int position) {

        this.position = position;
        layoutPosition = holder.getLayoutPosition();
        // Stored hour and minute are 24-hour strings; for example "21" and "5" become "9:5" here,
        // with amPm set to PM.
        timeParts = formatTime(Integer.parseInt(plans.get(position).getHour()), Integer.parseInt(plans.get(position).getMinute())).split(":");

        hour = Integer.parseInt(timeParts[0]);
        minute = Integer.parseInt(timeParts[1]);

        // Single digits get a leading zero, so 9 and 5 show as 09:05; midnight shows as 00 with
        // AM, which adjustHour maps back to 0.
        if (hour < 10) {
            hourText = "0" + timeParts[0];
        }else {
            hourText = timeParts[0];
        }

        if (minute < 10) {
            minuteText = "0" + timeParts[1];
        }else {
            minuteText = timeParts[1];
        }
        database = new AlarmStore(context);

        holder.onOffText.setText(plans.get(position).getOnOff());
        holder.idText.setText(String.valueOf(plans.get(position).getId()));
        holder.timeText.setText(hourText + ":" + minuteText);
        holder.noteText.setText(plans.get(position).getNote());
        holder.apText.setText(amPm);

        bound = true;

        // A recycled holder still holds the last toggle of the plan it showed before, so it is
        // reset here and this plan's own on/off decides the switch.
        holder.statusText.setText("true");
        // With statusText just set to "true", the plan's own on/off text decides the switch.
        // setChecked here schedules nothing, because the switch is not pressed.
        if (holder.statusText.getText().toString().contains("true") && holder.onOffText.getText().toString().contains("true")) {
            holder.switchView.setChecked(true);
        } else if (holder.statusText.getText().toString().contains("true") && holder.onOffText.getText().toString().contains("false")) {
            holder.switchView.setChecked(false);
        } else if (holder.statusText.getText().toString().contains("false")) {
            holder.switchView.setChecked(false);
        } else if (holder.statusText.getText().toString().contains("third")) {
            holder.switchView.setChecked(true);
        }
    }

    /**
     * Converts a 24-hour time to 12-hour form without zero padding: 0 stays 0 (AM), 12 stays 12
     * (PM), 13 to 23 become 1 to 11 (PM). For example 13 and 7 give "1:7" with amPm set to PM.
     */
    public String formatTime(int hour, int min) {

        String period = "";
        int setHour = 0;

        if (hour == 0) {
            setHour = 0;
            period = "AM";
        } else if (hour == 12) {
            setHour = 12;
            period = "PM";
        } else if (hour > 12) {
            setHour = hour - 12;
            period = "PM";
        } else {
            setHour = hour;
            period = "AM";
        }

        amPm = period;

        return setHour + ":" + min;
    }

    /**
     * Holds one card's views and handles its switch, touch, long press and menu; the handlers
     * reach the adapter's plans, database and alarm methods.
     */
    public class DailyPlanViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener, View.OnLongClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

        public TextView idText, onOffText;
        private TextView apText, timeText, noteText;
        TextView statusText;
        private SwitchCompat switchView;
        private String[] timeParts;
        
        public DailyPlanViewHolder(View v) {
            super(v);
            apText = (TextView)v.findViewById(R.id.dailyaptext);
            statusText = (TextView) v.findViewById(R.id.texttt);
            timeText = (TextView) v.findViewById(R.id.dailyplantime);
            noteText = (TextView) v.findViewById(R.id.dailyplannote);
            switchView = (SwitchCompat) v.findViewById(R.id.dailyplanonoff);
            idText = (TextView) v.findViewById(R.id.idtext);
            onOffText = (TextView) v.findViewById(R.id.textonoff);

            DailyPlanAdapter.this.onOffText = onOffText.getText().toString();
            // Integer.parseInt needs the layout's initial text of the id view to be a number, or
            // construction throws.
            DailyPlanAdapter.this.planId = Integer.parseInt(idText.getText().toString());

            switchView.setOnCheckedChangeListener(this);
            switchView.setOnTouchListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a switch the user pressed acts; setChecked calls from bindHolder also fire this
            // listener and would otherwise schedule or cancel alarms.
            if (buttonView.isPressed()) {
                if (isChecked) {
                    // Reads the time back from the card: "09:05" with PM becomes 9 and 5, then 21
                    // after adjustHour, and the alarm is booked with request code plan id plus
                    // 1000.
                    timeParts = timeText.getText().toString().split(":");

                    int shownHour = Integer.parseInt(stripLeadingZero(timeParts[0]));
                    int shownMinute = Integer.parseInt(stripLeadingZeroMinute(timeParts[1]));

                    int newHour = adjustHour(shownHour, apText.getText().toString());

                    scheduleAlarm(newHour, shownMinute, Integer.parseInt(idText.getText().toString()) + 1000, noteText.getText().toString());
                    database.openDatabase();
                    database.setDailyTrue(idText.getText().toString());
                    database.close();
                    // The list item is updated too, so a later bind of this position shows the new
                    // state without reloading the store.
                    plans.get(getAdapterPosition()).setOnOff("true");
                    statusText.setText("third");

                } else {

                    timeParts = timeText.getText().toString().split(":");

                    int shownHour = Integer.parseInt(stripLeadingZero(timeParts[0]));
                    int newHour = adjustHour(shownHour, apText.getText().toString());

                    int shownMinute = Integer.parseInt(stripLeadingZeroMinute(timeParts[1]));

                    // Cancelling needs only the same request code; switching the plan back on
                    // books it again from the card's time.
                    cancelAlarm(Integer.parseInt(idText.getText().toString()) + 1000);
                    database.openDatabase();
                    database.setDailyFalse(idText.getText().toString());
                    database.close();
                    plans.get(getAdapterPosition()).setOnOff("false");
                    statusText.setText("false");
                }
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Stops the parent list from taking over a drag that starts on the switch;
                // returning false lets the switch still handle the touch itself.
                switchView.getParent().requestDisallowInterceptTouchEvent(true);
            }
            return false;
        }

        @Override
        public boolean onLongClick(View v) {
            PopupMenu popupMenu = new PopupMenu(context, v);
            popupMenu.inflate(R.menu.dailycontextm_menu);
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
            return false;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Every item in the menu deletes the plan: its row leaves the store, its alarm is
            // cancelled and it leaves the list.
            database.openDatabase();
            database.deleteDaily(Integer.parseInt(idText.getText().toString()));
            database.close();
            // Alarms are scheduled with the plan id offset by 1000
            cancelAlarm(Integer.parseInt(idText.getText().toString()) + 1000);

            // The position is kept, since the holder has none once its removal is notified.
            int removed = getAdapterPosition();
            plans.remove(getAdapterPosition());
            DailyPlanAdapter.this.notifyItemRemoved(getAdapterPosition());
            // Rebinding from the removed position onward refreshes the cards that moved up one
            // place.
            DailyPlanAdapter.this.notifyItemRangeChanged(removed, plans.size());

            return false;
        }
    }

    /**
     * Turns a 12-hour value back into 24 hours: PM adds 12 to 1 through 11 (9 PM gives 21), PM 12
     * stays 12, and AM values, including 0, are kept.
     */
    public int adjustHour(int intHour, String ap) {

        if (ap.contains("AM") && intHour == 0) {
            intHour = 0;
        } else if (ap.contains("PM") && intHour == 12) {
            intHour = 12;
        } else if (ap.contains("PM") && intHour < 12) {
            intHour = intHour + 12;
        }
        return intHour;
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    /**
     * Drops a leading zero from a two-character string, so "09" gives "9" while "12" is returned
     * as is; a string starting with 0 must have a second character.
     */
    public String stripLeadingZero(String str) {
        String result;
        if (String.valueOf(str.charAt(0)).contains("0")){
            result = String.valueOf(str.charAt(1));
        } else {
            result = str;
        }
        return result;
    }

    /**
     * Same rule as stripLeadingZero, applied to the minute part: "05" gives "5".
     */
    public String stripLeadingZeroMinute(String str) {
        String result;
        if (String.valueOf(str.charAt(0)).contains("0")){
            result = String.valueOf(str.charAt(1));
        } else {
            result = str;
        }
        return result;
    }

    /**
     * Books a one-shot wakeup alarm that broadcasts to AlarmReceiver at the next occurrence of
     * hour:minute; for example 07:00 asked for at 08:00 falls on the next day.
     */
    public void scheduleAlarm(int hour, int minute, int id, String text) {

        // Set up calendar
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        // a time already past today is booked for tomorrow
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Create intent
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        // The id goes as a string under "sendint", with the 24-hour time and the note, for
        // AlarmReceiver to read when it fires.
        alarmIntent.putExtra("sendint", String.valueOf(id));
        alarmIntent.putExtra("hour", hour);
        alarmIntent.putExtra("minute", minute);
        alarmIntent.putExtra("textshow", text);

        // Create pending intent
        pendingIntent = PendingIntent.getBroadcast(context, id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Get alarm manager
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Set single alarm
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

    }

    /**
     * Cancels the alarm booked with this request code. Extras are not part of PendingIntent
     * matching, so an intent naming only the receiver class matches the one scheduleAlarm made.
     */
    public void cancelAlarm(int id) {

        // Create intent
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);

        // Create pending intent
        pendingIntent = PendingIntent.getBroadcast(context, id, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Get alarm manager
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // The pending intent itself is cancelled as well, so no broadcast can be sent through it
        // any more.
        pendingIntent.cancel();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return makeHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DailyPlanViewHolder) holder, position);
    }
}
