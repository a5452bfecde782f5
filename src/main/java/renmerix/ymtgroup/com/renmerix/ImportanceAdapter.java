/*
 * Shows importance alarms as cards in a RecyclerView and lets the user switch each one on or off,
 * or delete it. onBindViewHolder turns the stored 24-hour time into a zero-padded 12-hour text
 * with an AM/PM label. The switch handler reads that text back, converts it to 24-hour time, and
 * books or cancels the alarm under request code id plus 3000. Each toggle or delete opens an
 * AlarmStore, writes the change, closes the store and updates the in-memory PlanItem list shared
 * with the fragment. The alarmStore field is created in onBindViewHolder, so a card's handlers
 * rely on at least one bind having run.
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

public class ImportanceAdapter extends RecyclerView.Adapter<ImportanceAdapter.ImportanceViewHolder>{

    private AlarmStore alarmStore;
    private Context context;
    private LayoutInflater inflater;
    private List<PlanItem> items;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private Calendar calendar;
    /**
     * clickedId and switchState are filled in each holder's constructor from the layout's initial
     * text, before any row is bound.
     */
    int clickedId;
    int position;
    String switchState;
    /**
     * These scratch fields are shared across all binds, and each bind overwrites them.
     */
    private String[] timeParts;
    private String hourText;
    private String minuteText;
    private String amPm;
    private int hour;
    private int minute;
    private int layoutPosition;
    boolean initialized;

    public ImportanceAdapter(Context initialContext,List<PlanItem>initialPlans){

        context=initialContext;
        items=initialPlans;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public ImportanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View cardView=inflater.inflate(R.layout.importance_card, parent, false);
        ImportanceViewHolder holder=new ImportanceViewHolder(cardView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ImportanceViewHolder holder, int position) {

        this.position=position;
        // formatTime also sets the shared amPm field as a side effect. onBindViewHolder reads that
        // field below, so this call must come before the AM/PM text is set.
        layoutPosition=holder.getLayoutPosition();
        String textTime=formatTime(Integer.parseInt(items.get(position).getHour()),
                Integer.parseInt(items.get(position).getMinute()));

        // Example: hour 21 and minute 5 give "9:5" with amPm "PM"; the parts are padded below to
        // "09" and "05".
        timeParts=textTime.split(":");
        hour=Integer.parseInt(timeParts[0]);
        minute=Integer.parseInt(timeParts[1]);

        // Padding is decided on the numeric value: a one-digit part gets a leading zero and a
        // two-digit part is left alone.
        if(hour<10){
            hourText="0"+timeParts[0];
        }
        else{
            hourText=timeParts[0];
        }

        if(minute<10){
            minuteText="0"+timeParts[1];
        }
        else{
            minuteText=timeParts[1];
        }

        // A fresh store is made on every bind, and the holders' toggle and delete handlers use
        // whichever store was made last.
        alarmStore=new AlarmStore(context);
        holder.onOffView.setText(items.get(position).getOnOff());
        holder.idView.setText(String.valueOf(items.get(position).getId()));
        holder.timeView.setText(hourText+":"+minuteText);
        holder.noteView.setText(items.get(position).getText());
        holder.ampmView.setText(amPm);
        // The date is shown as day.month.year with the stored 1-based month; onCheckedChanged
        // splits this text on dots to rebuild the alarm.
        holder.dateView.setText(items.get(position).getDay()+"."+items.get(position).getMonth()+"."+items.get(position).getYear());

        initialized=true;

        // stateView is only changed after a toggle in this card. "third" marks a switch turned on
        // by the user. A recycled holder still holds the toggle of the row it showed before, so it
        // is reset here and the row's own "true"/"false" value decides the switch.
        holder.stateView.setText("true");
        if(holder.stateView.getText().toString().contains("true") && holder.onOffView.getText().toString().
                contains("true")){
            holder.onOffSwitch.setChecked(true);
        }

        else if(holder.stateView.getText().toString().contains("true") && holder.onOffView.getText().toString().
                contains("false")){
            holder.onOffSwitch.setChecked(false);
        }

        else if(holder.stateView.getText().toString().contains("false")){
            holder.onOffSwitch.setChecked(false);
        }

        else if(holder.stateView.getText().toString().contains("third")){
            holder.onOffSwitch.setChecked(true);
        }

    }

    /**
     * Converts a 24-hour time to 12-hour form and sets amPm: 0 stays 0 with AM, 12 stays 12 with
     * PM, and 13 to 23 lose 12 and get PM. Neither part is padded, so (0, 7) returns "0:7".
     */
    public String formatTime(int hour,int minute){
        if(hour==0){
            hour+=0;
            amPm="AM";
        }
        else if(hour==12){
            amPm="PM";
        }
        else if(hour>12){
            hour-=12;
            amPm="PM";
        }
        else{
            amPm="AM";
        }

        return hour+":"+minute;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds one card's views and handles its switch, its touches, its long press and its popup
     * menu; the handlers read the card's shown text to rebuild the alarm.
     */
    public class ImportanceViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener,
            View.OnLongClickListener,View.OnTouchListener,CompoundButton.OnCheckedChangeListener{
        public TextView idView,onOffView;

        TextView stateView;
        private TextView ampmView,timeView,dateView,noteView;

        private SwitchCompat onOffSwitch;
        private String[] timeValues;
        private String[] dateValues;
        public ImportanceViewHolder(View itemView) {
            super(itemView);

            ampmView=(TextView)itemView.findViewById(R.id.imporap);
            timeView=(TextView)itemView.findViewById(R.id.imporplantime);
            dateView=(TextView)itemView.findViewById(R.id.impordate);
            noteView=(TextView)itemView.findViewById(R.id.imporplannote);
            onOffSwitch=(SwitchCompat)itemView.findViewById(R.id.imporswitch);
            stateView=(TextView)itemView.findViewById(R.id.texttt);
            idView=(TextView)itemView.findViewById(R.id.idtext);
            onOffView=(TextView)itemView.findViewById(R.id.textonoff);

            // Both values come from the layout's initial text before any bind, so the idtext view
            // must start out holding a number or parseInt throws.
            switchState=onOffView.getText().toString();
            clickedId=Integer.parseInt(idView.getText().toString());

            // The touch listener keeps the list from taking the switch's gesture; the checked
            // listener reacts to the change itself.
            onOffSwitch.setOnCheckedChangeListener(this);
            onOffSwitch.setOnTouchListener(this);

            itemView.setOnLongClickListener(this);

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // isPressed is true only for a user's tap, so the setChecked calls made while binding
            // neither book nor cancel anything.
            if(buttonView.isPressed()) {

                if (isChecked) {

                    // The alarm is rebuilt from the card's text: "09:05" with "PM" becomes hour 21
                    // and minute 5 through stripLeadingZero and to24Hour, and the date text is
                    // split on dots.
                    timeValues=timeView.getText().toString().split(":");
                    dateValues=dateView.getText().toString().split("\\.");


                    int hour=to24Hour(Integer.parseInt(stripLeadingZero(timeValues[0])),ampmView.getText().toString());
                    int minute=Integer.parseInt(stripLeadingZeroMinute(timeValues[1]));
                    // Calendar months are 0-based, so a shown month 3 becomes 2.
                    int month=Integer.parseInt(dateValues[1])-1;

                    // The +3000 offset matches AlarmStore.rescheduleImportAlarms, so both book the
                    // same PendingIntent.
                    scheduleImportAlarm(hour,minute,Integer.parseInt(dateValues[0]),month,
                            Integer.parseInt(dateValues[2]),Integer.parseInt(idView.getText().toString())+3000,
                            noteView.getText().toString());

                    alarmStore.openDatabase();
                    alarmStore.setImportTrue(idView.getText().toString());
                    alarmStore.close();
                    items.get(getAdapterPosition()).setOnOff("true");

                    // Marks the card as switched on by the user; see the reset in
                    // onBindViewHolder.
                    stateView.setText("third");

                }

                else {
                   timeValues=timeView.getText().toString().split(":");

                    int hour=to24Hour(Integer.parseInt(stripLeadingZero(timeValues[0])),ampmView.getText().toString());
                    int minute=Integer.parseInt(stripLeadingZeroMinute(timeValues[1]));

                    // Cancels the booking with the same request code, then stores "false" so
                    // rescheduleImportAlarms does not book this row again.
                    cancelAlarm(Integer.parseInt(idView.getText().toString())+3000);

                    alarmStore.openDatabase();
                    alarmStore.setImportFalse(idView.getText().toString());
                    alarmStore.close();
                    items.get(getAdapterPosition()).setOnOff("false");

                    stateView.setText("false");
                }
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On touch-down the parent stops intercepting, so a drag on the switch is not taken as
            // a list scroll. Returning false leaves the switch to handle the event.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onOffSwitch.getParent().requestDisallowInterceptTouchEvent(true);
            }
            return false;
        }

        @Override
        public boolean onLongClick(View v) {

            // Any item chosen from this menu deletes the card, since onMenuItemClick does not
            // check which item was picked.
            PopupMenu popup=new PopupMenu(context,v);
            popup.inflate(R.menu.dailycontextm_menu);
            popup.setOnMenuItemClickListener(this);
            popup.show();
            return false;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            // Deletes the row, cancels its alarm under id plus 3000, then drops the item from the
            // shared list and tells the RecyclerView that this position left and that the later
            // positions shifted.
            alarmStore.openDatabase();
            alarmStore.deleteImport(Integer.parseInt(idView.getText().toString()));
            alarmStore.close();
            cancelAlarm(Integer.parseInt(idView.getText().toString())+3000);
            int removed=getAdapterPosition();
            items.remove(getAdapterPosition());
            ImportanceAdapter.this.notifyItemRemoved(getAdapterPosition());
            ImportanceAdapter.this.notifyItemRangeChanged(removed,items.size());

            return false;
        }
    }

    /**
     * Reverses formatTime: PM hours 1 to 11 get 12 added (9 PM becomes 21), 12 PM stays 12, and AM
     * hours stay as they are.
     */
    public int to24Hour(int hour,String ampm){
        if(ampm.contains("AM")&& hour==0){
            hour=0;
        }
        else if(ampm.contains("PM")&& hour==12){
            hour=12;
        }
        else if(ampm.contains("PM")&&hour<12){
            hour=hour+12;
        }
        return hour;
    }

    /**
     * Drops a leading '0' from a part: "09" gives "9", "00" gives "0", and "12" is returned whole.
     * A part that starts with '0' must be at least two characters long.
     */
    public String stripLeadingZero(String part){

        String result="";
        if(String.valueOf(part.charAt(0)).contains("0")){
            result=String.valueOf(part.charAt(1));
        }
        else{
            result=part;
        }
        return result;
    }

    /**
     * Same steps as stripLeadingZero, applied to the minute part: "05" gives "5".
     */
    public String stripLeadingZeroMinute(String part){

        String result="";
        if(String.valueOf(part.charAt(0)).contains("0")){
            result=String.valueOf(part.charAt(1));
        }
        else{
            result=part;
        }
        return result;
    }



    /**
     * Builds the same calendar and receiver extras as AlarmStore.scheduleImportAlarm, taking a
     * 0-based month and sending it on 1-based.
     */
    public void scheduleImportAlarm(int hour,int minute,int day,int month,int year,int requestCode,String text) {

        calendar=Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.DAY_OF_MONTH,day);
        calendar.set(Calendar.MONTH,month);
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND,0);
        Intent intent=new Intent(context,ImportReceiver.class);
        intent.putExtra("sendint",String.valueOf(requestCode));
        intent.putExtra("hour",hour);
        intent.putExtra("minute",minute);
        intent.putExtra("dayofweek",day);
        intent.putExtra("month",month+1);
        intent.putExtra("year",year);
        intent.putExtra("textshow",text);

        pendingIntent=PendingIntent.getBroadcast(context,requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pendingIntent);

    }

    /**
     * Builds an intent for the same receiver and request code. PendingIntent matching ignores
     * extras, so this finds the alarm booked by scheduleImportAlarm. The alarm is cancelled with
     * AlarmManager, and the PendingIntent itself is cancelled as well.
     */
    public void cancelAlarm(int requestCode){

        Intent intent=new Intent(context,ImportReceiver.class);
        pendingIntent=PendingIntent.getBroadcast(context,requestCode,intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();

    }
}
