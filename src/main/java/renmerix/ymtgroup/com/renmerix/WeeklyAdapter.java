/*
 * Shows weekly plans as cards with a 12-hour time, a weekday name, a note and an on/off switch,
 * keeping each plan's alarm and stored state in step with the switch. Binding converts the stored
 * 24-hour time through formatTime, which also leaves AM or PM in the shared ampm field. A user
 * toggle reads the time back from the card's texts and rebuilds the 24-hour time with the
 * zero-stripping helpers and adjustHour. It then schedules or cancels a WeeklyReceiver broadcast
 * coded plan id plus 2000 and records the state in AlarmStore and the list. A long press deletes
 * the plan and its alarm.
 */
package renmerix.ymtgroup.com.renmerix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

public class WeeklyAdapter extends RecyclerView.Adapter<WeeklyAdapter.WeeklyViewHolder>{
    /**
     * This is the caller's list, changed in place by toggles and deletes.
     */
    private List<PlanItem> plans;
    private Context context;
    private LayoutInflater inflater;
    private AlarmStore planDb;

    /**
     * These are scratch values for the bind in progress and are overwritten on every bind.
     */
    private int hour,minute;
    private String hourText,minuteText,ampm;

    /**
     * These are rewritten by each scheduleWeekly or cancelWeekly call.
     */
    private Calendar calendar;
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;
    /**
     * dayNumber is set by parseDayOfWeek and is read right after by the switch handler.
     */
    private int layoutPosition,dayNumber;
    /**
     * Both are set from each new holder's freshly inflated views before any plan is bound, so they
     * hold the layout's own texts and are overwritten by every new holder.
     */
    String onOffState;
    int planId;
    int position;
    boolean isBound;
    private String[] timeParts;

    @Override
    public WeeklyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return makeHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(WeeklyViewHolder holder, int position) {
        bindHolder(holder,position);
    }

    public WeeklyAdapter (Context initialContext,List<PlanItem> initialPlans){

        context = initialContext;
        plans = initialPlans;
        inflater = LayoutInflater.from(initialContext);

    }

    public WeeklyViewHolder makeHolder(ViewGroup parent, int viewType){

        View cardView = inflater.inflate(R.layout.weekly_card,parent,false);
        WeeklyViewHolder holder = new WeeklyViewHolder(cardView);

        return holder;

    }

    public void bindHolder(WeeklyViewHolder holder,int position) {

        // These record the last bind only; the holder callbacks use getAdapterPosition instead.
        this.position = position;
        layoutPosition = holder.getLayoutPosition();
        // A stored 15 and 5 become "3:5" with ampm "PM", so the card shows 03:05 PM; hour 0 gives
        // "0:5" with AM and shows 00:05.
        timeParts = formatTime(Integer.parseInt(plans.get(position).getHour()),Integer.parseInt(plans.get(position).getMinute())).split(":");

        hour = Integer.parseInt(timeParts[0]);
        minute = Integer.parseInt(timeParts[1]);

        // formatTime does not pad, so single digits get a leading zero here, which the toggle
        // handler later strips again.
        if (hour < 10){
            hourText = "0" + timeParts[0];
        } else {
            hourText = timeParts[0];
        }

        if (minute < 10){
            minuteText = "0" + timeParts[1];
        } else {
            minuteText = timeParts[1];
        }

        // A new store is made on every bind and is shared through planDb by all holders' handlers.
        planDb = new AlarmStore(context);

        holder.onOffText.setText(plans.get(position).getOnOff());
        holder.idText.setText(String.valueOf(plans.get(position).getId()));
        holder.timeView.setText(hourText + ":" + minuteText);
        holder.noteView.setText(plans.get(position).getNote());
        // ampm was set as a side effect of the formatTime call above, so it must come after that
        // call.
        holder.ampmText.setText(ampm);

        // The digits follow Calendar's DAY_OF_WEEK numbering, 1 for Sunday to 7 for Saturday. The
        // first digit found wins, and a day with none of them leaves the text from the holder's
        // previous plan.
        if (plans.get(position).getDay().contains("1")) {
            holder.dayView.setText("Sun");
        } else if (plans.get(position).getDay().contains("2")) {
            holder.dayView.setText("Mon");
        } else if (plans.get(position).getDay().contains("3")) {
            holder.dayView.setText("Tue");
        } else if (plans.get(position).getDay().contains("4")) {
            holder.dayView.setText("Wed");
        } else if (plans.get(position).getDay().contains("5")) {
            holder.dayView.setText("Thu");
        } else if (plans.get(position).getDay().contains("6")) {
            holder.dayView.setText("Fri");
        } else if (plans.get(position).getDay().contains("7")) {
            holder.dayView.setText("Sat");
        }

        isBound = true;

        // A recycled holder still holds the last toggle of the plan it showed before, so stateText
        // is reset here and this plan's own on/off decides the switch.
        holder.stateText.setText("true");
        if (holder.stateText.getText().toString().contains("true") && holder.onOffText.getText().toString().contains("true")){
            holder.switchView.setChecked(true);
        } else if (holder.stateText.getText().toString().contains("true") && holder.onOffText.getText().toString().contains("false")) {
            holder.switchView.setChecked(false);
        } else if (holder.stateText.getText().toString().contains("false")) {
            holder.switchView.setChecked(false);
        } else if (holder.stateText.getText().toString().contains("third")) {
            holder.switchView.setChecked(true);
        }



    }

    // Converts a 24-hour time to 12-hour form and stores AM/PM in ampm
    public String formatTime(int hour,int minute){

        int newHour;

        // Midnight stays 0 rather than 12, and noon keeps 12 with PM; hours 13 to 23 lose 12, so
        // 20 becomes 8 PM.
        if(hour == 0) {
            newHour = 0;
            ampm = "AM";
        } else if (hour == 12){
            newHour = 12;
            ampm = "PM";
        } else if (hour > 12) {
            newHour = hour - 12;
            ampm = "PM";
        } else {
            newHour = hour;
            ampm = "AM";
        }

        // Neither part is padded: 9 and 7 give "9:7".
        String newTime = "" + newHour + ":" + minute;
        return newTime;

    }

    @Override
    public int getItemCount(){
        return plans.size();
    }

    /**
     * Each holder listens to its switch for both checked changes and touches, and to its card for
     * long presses.
     */
    public class WeeklyViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener,View.OnLongClickListener,
            View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

        private String[] switchTimeParts;
        private TextView ampmText,timeView,dayView,noteView,stateText;
        public TextView idText,onOffText;
        private SwitchCompat switchView;

        public WeeklyViewHolder (View itemView){

            super(itemView);

            ampmText = (TextView) itemView.findViewById(R.id.weeklyap);
            stateText = (TextView) itemView.findViewById(R.id.texttt);
            timeView = (TextView) itemView.findViewById(R.id.weeklyplantime);
            dayView = (TextView) itemView.findViewById(R.id.weeklyplanday);
            noteView = (TextView) itemView.findViewById(R.id.weeklyplannote);
            switchView = (SwitchCompat) itemView.findViewById(R.id.weeklyplanonoff);
            idText = (TextView) itemView.findViewById(R.id.idtext);
            onOffText = (TextView) itemView.findViewById(R.id.textonoff);
            // Integer.parseInt throws unless the idtext view in the inflated layout already holds
            // a number, since no plan is bound yet.
            onOffState = onOffText.getText().toString();
            planId = Integer.parseInt(idText.getText().toString());

            switchView.setOnCheckedChangeListener(this);
            switchView.setOnTouchListener(this);

            itemView.setOnLongClickListener(this);

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // isPressed is true only for a change made by the user's touch, so setChecked from
            // bindHolder neither schedules nor cancels.
            if (buttonView.isPressed()) {
                if (isChecked) {
                    // The weekday number comes back through the dayNumber field, not the return
                    // value.
                    parseDayOfWeek(dayView.getText().toString());
                    switchTimeParts = timeView.getText().toString().split(":");
                    // This reverses the bind: "03:05" with "PM" gives 3 after stripping,
                    // adjustHour makes it 15, and the minute becomes 5.
                    int setHour = adjustHour(Integer.parseInt(stripLeadingZero(switchTimeParts[0])), ampmText.getText().toString());
                    int setMinute = Integer.parseInt(trimLeadingZero(switchTimeParts[1]));
                    // The request code is the plan id plus 2000, the same code that cancelWeekly
                    // and the delete action use.
                    scheduleWeekly(setHour, setMinute, dayNumber, Integer.parseInt(idText.getText().toString()) + 2000, noteView.getText().toString());
                    planDb.openDatabase();
                    planDb.setWeeklyTrue(idText.getText().toString());
                    planDb.close();
                    // The list item is updated too, so a later rebind of this position shows the
                    // new state.
                    plans.get(getAdapterPosition()).setOnOff("true");
                    // "third" marks an alarm switched on by the user.
                    stateText.setText("third");
                } else {
                    switchTimeParts = timeView.getText().toString().split(":");
                    int setHour = adjustHour(Integer.parseInt(stripLeadingZero(switchTimeParts[0])), ampmText.getText().toString());
                    int setMinute = Integer.parseInt(trimLeadingZero(switchTimeParts[1]));
                    // Cancels the alarm booked under the same id plus 2000, then marks the plan
                    // false in the store and in the list.
                    cancelWeekly(Integer.parseInt(idText.getText().toString()) + 2000);
                    planDb.openDatabase();
                    planDb.setWeeklyFalse(idText.getText().toString());
                    planDb.close();
                    plans.get(getAdapterPosition()).setOnOff("false");
                    stateText.setText("false");
                }
            }
        }

        @Override
        public boolean onTouch(View v,MotionEvent event){
            // Keep the parent list from taking over the switch's touch
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                switchView.getParent().requestDisallowInterceptTouchEvent(true);
            }
            return false;
        }

        @Override
        public boolean onLongClick(View v) {
            final PopupMenu popupMenu = new PopupMenu(context,v);
            popupMenu.inflate(R.menu.dailycontextm_menu);
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();

            return false;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Any item of the menu reaches this delete, which removes the row, then the alarm,
            // then the list item.
            planDb.openDatabase();
            planDb.deleteWeekly(Integer.parseInt(idText.getText().toString()));
            planDb.close();

            // Weekly alarms are scheduled with the plan id offset by 2000
            cancelWeekly(Integer.parseInt(idText.getText().toString()) + 2000);

            // The position is kept, since the holder has none once its removal is notified.
            int removed = getAdapterPosition();
            plans.remove(getAdapterPosition());
            WeeklyAdapter.this.notifyItemRemoved(getAdapterPosition());
            WeeklyAdapter.this.notifyItemRangeChanged(removed,
                    plans.size());

            return false;
        }
    }

    /**
     * If the first character is 0, only the second is kept, so "05" gives "5" and "00" gives "0";
     * other strings pass unchanged. A lone "0" would throw, and the two-digit padding in
     * bindHolder keeps it from reaching here.
     */
    public String trimLeadingZero(String part){
        char firstChar = part.charAt(0);

        if (String.valueOf(firstChar).contains("0")){
            return String.valueOf(part.charAt(1));
        }
        return part;
    }

    /**
     * Same rule as trimLeadingZero, applied to the hour part.
     */
    public String stripLeadingZero(String part){
        char firstChar = part.charAt(0);

        if (String.valueOf(firstChar).contains("0")){
            return String.valueOf(part.charAt(1));
        }
        return part;
    }

    /**
     * Maps the names written by bindHolder back to Calendar numbers, Sunday 1 through Saturday 7,
     * in dayNumber. A name that matches none leaves dayNumber as it was, and 0 is returned in
     * every case.
     */
    public int parseDayOfWeek(String day){
        if (day.contains("Sun")){
            dayNumber = 1;
        } else if (day.contains("Mon")){
            dayNumber = 2;
        } else if (day.contains("Tue")) {
            dayNumber = 3;
        } else if (day.contains("Wed")) {
            dayNumber = 4;
        } else if (day.contains("Thu")) {
            dayNumber = 5;
        } else if (day.contains("Fri")) {
            dayNumber = 6;
        } else if (day.contains("Sat")) {
            dayNumber = 7;
        }

        return 0;
    }

    /**
     * This is the inverse of formatTime: 0 AM stays 0, 12 PM stays 12, and other PM hours gain 12,
     * so 8 PM becomes 20; AM hours pass through.
     */
    public int adjustHour (int inHour,String amPm){

        int rawHour;

        if (amPm.contains("AM") && inHour == 0){
            rawHour = 0;
        } else if (amPm.contains("PM") && inHour == 12) {
            rawHour = 12;
        } else if (amPm.contains("PM") && inHour < 12) {
            rawHour = inHour + 12;
        } else {
            rawHour = inHour;
        }

        return rawHour;
    }

    public void scheduleWeekly(int setHour,int setMinute,int day,int requestCode,String text){

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Setting DAY_OF_WEEK can pick a day earlier in the current week, so a past time is moved
        // to the next week.
        calendar.set(Calendar.DAY_OF_WEEK,day);
        calendar.set(Calendar.HOUR_OF_DAY,setHour);
        calendar.set(Calendar.MINUTE,setMinute);
        calendar.set(Calendar.SECOND,0);
        // If it is now Wednesday 10:00 and day is 2 at 08:00, the set gives this week's Monday,
        // which is past, so seven days are added to reach next Monday.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }

        // The receiver gets the 24-hour time, the weekday and the note, with the request code as a
        // string under "sendint".
        Intent intent = new Intent(context,WeeklyReceiver.class);
        intent.putExtra("sendint",String.valueOf(requestCode));
        intent.putExtra("hour",setHour);
        intent.putExtra("minute",setMinute);
        intent.putExtra("dayofweek",day);
        intent.putExtra("textshow",text);

        // Request code and target class together identify the alarm, so cancelWeekly must pass the
        // same requestCode.
        pendingIntent = PendingIntent.getBroadcast(context,requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set books a single one-shot alarm for the computed moment.
        alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pendingIntent);

    }

    /**
     * Rebuilds a matching pending intent from the same receiver class and request code; extras are
     * left out because pending intent matching ignores them.
     */
    public void cancelWeekly(int requestCode){

        Intent intent = new Intent(context,WeeklyReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(context,requestCode,intent,PendingIntent.FLAG_CANCEL_CURRENT);

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // After the alarm is removed, the pending intent itself is cancelled too.
        pendingIntent.cancel();
    }
}
