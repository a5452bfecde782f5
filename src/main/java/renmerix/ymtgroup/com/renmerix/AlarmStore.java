/*
 * Keeps daily, weekly and importance alarms plus text notes in a local SQLite database, and books
 * the switched-on alarms with the system AlarmManager. A caller creates the store with a Context,
 * calls openDatabase before any read or write, and calls close afterwards. Every query method uses
 * the shared database field that openDatabase sets. Each getter turns every table row into a
 * PlanItem, while each reschedule method walks the same rows, parses their text fields into
 * numbers and passes the rows marked "true" to the matching schedule method. Alarms are keyed by
 * request code, the row id plus 1000, 2000 or 3000 by alarm type, so a later booking with the same
 * code replaces the earlier one.
 */
package renmerix.ymtgroup.com.renmerix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmStore {


    /**
     * Set only by openDatabase and used by every insert, query, update and delete; it is null
     * until openDatabase runs, so any of those calls made first throws.
     */
    private SQLiteDatabase database;
    private Context context;
    private AlarmDbHelper dbHelper;

    public AlarmStore(Context con){
        this.context=con;
    }

    /**
     * Builds a new helper on each call and opens the database, which creates the four tables
     * through AlarmDbHelper.onCreate on first use. The field ends up holding the handle returned
     * by getReadableDatabase, the second of the two calls.
     */
    public void openDatabase(){

        dbHelper=new AlarmDbHelper(context);
        database=dbHelper.getWritableDatabase();
        database=dbHelper.getReadableDatabase();

    }



    /////////////////////////DAILY ALARM METHODS///////////////////////////////
    ///DAILY PLAN DATA FUNCTIONS///

    public long insertDaily(String hour, String minute, String notetext, String onoff){
        // Times and the on/off flag are all stored as text, so hour and minute go in as given (for
        // example "7" and "5") and are parsed back to numbers only when alarms are rescheduled.
        ContentValues cv=new ContentValues();
        cv.put(AlarmDbHelper.dailyhour,hour);
        cv.put(AlarmDbHelper.dailyminute, minute);
        cv.put(AlarmDbHelper.dailytext,notetext);
        cv.put(AlarmDbHelper.dailytruefalse,onoff);

        // Returns the new row's _id, to which the alarm code adds 1000 to form the request code,
        // or -1 if the insert fails.
        return database.insert(AlarmDbHelper.dailytable,null,cv);
    }

    public List<PlanItem> getDailyAlarms(){

        List<PlanItem> alarms = new ArrayList<>();
        String query="SELECT * FROM "+AlarmDbHelper.dailytable;
        Cursor cs=database.rawQuery(query,null);
        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop never
        // runs and an empty list is returned.
        cs.moveToFirst();
        // Column positions are looked up once by name, so the order of columns in SELECT * does
        // not matter.
        int hourIndex =cs.getColumnIndex(AlarmDbHelper.dailyhour);
        int minuteIndex =cs.getColumnIndex(AlarmDbHelper.dailyminute);
        int noteIndex =cs.getColumnIndex(AlarmDbHelper.dailytext);
        int onoffIndex =cs.getColumnIndex(AlarmDbHelper.dailytruefalse);
        int idIndex =cs.getColumnIndex(AlarmDbHelper.dailyid);

        while(!cs.isAfterLast()) {
            // Rows are added in the order SQLite returns them; no sorting happens here.
            alarms.add(new PlanItem(cs.getString(hourIndex), cs.getString(minuteIndex),
                    cs.getString(noteIndex),cs.getString(onoffIndex),cs.getInt(idIndex)));
            cs.moveToNext();
        }
        cs.close();
        return alarms;
    }

    /**
     * The id is taken as text because it is bound as the argument for "_id=?". Returns the number
     * of rows changed, which is 0 when no row has that id.
     */
    public int setDailyTrue(String id){

        ContentValues cv=new ContentValues();
        // The flag is the literal string "true", which rescheduleDailyAlarms tests with
        // contains("true").
        cv.put(AlarmDbHelper.dailytruefalse, "true");

        return database.update(AlarmDbHelper.dailytable, cv, "_id=?", new String[]{id});
    }

    public int setDailyFalse(String id){

        ContentValues cv=new ContentValues();
        cv.put(AlarmDbHelper.dailytruefalse, "false");

        return database.update(AlarmDbHelper.dailytable, cv, "_id=?", new String[]{id});

    }

    /**
     * Returns the number of deleted rows, which is 0 when no row has this id.
     */
    public int deleteDaily(int id) {
        return database.delete(AlarmDbHelper.dailytable, "_id='" + id + "'", null);
    }


    //////////////weekly plan data finctions//////////////

    public long insertWeekly(String hour, String minute, String day, String notetext, String onoff){
        // Same layout as insertDaily plus the day column, which rescheduleWeeklyAlarms later
        // parses as a Calendar DAY_OF_WEEK number.
        ContentValues cv=new ContentValues();
        cv.put(AlarmDbHelper.weeklyhour,hour);
        cv.put(AlarmDbHelper.weeklyminute, minute);
        cv.put(AlarmDbHelper.weeklyday,day);
        cv.put(AlarmDbHelper.weeklytext,notetext);
        cv.put(AlarmDbHelper.weeklytruefalse,onoff);

        return database.insert(AlarmDbHelper.weeklytable,null,cv);
    }
    public List<PlanItem> getWeeklyAlarms(){

        List<PlanItem> alarms = new ArrayList<>();

        String query="SELECT * FROM "+AlarmDbHelper.weeklytable;
        Cursor cs=database.rawQuery(query,null);
        cs.moveToFirst();
        int hourIndex =cs.getColumnIndex(AlarmDbHelper.weeklyhour);
        int minuteIndex =cs.getColumnIndex(AlarmDbHelper.weeklyminute);
        int dayIndex =cs.getColumnIndex(AlarmDbHelper.weeklyday);
        int noteIndex =cs.getColumnIndex(AlarmDbHelper.weeklytext);
        int onoffIndex=cs.getColumnIndex(AlarmDbHelper.weeklytruefalse);
        int idIndex=cs.getColumnIndex(AlarmDbHelper.weeklyid);

        while(!cs.isAfterLast()) {


            // The six-argument PlanItem carries the day of week along with time, text, flag and
            // id.
            alarms.add(new PlanItem(cs.getString(hourIndex),cs.getString(minuteIndex),
                    cs.getString(dayIndex),cs.getString(noteIndex),cs.getString(onoffIndex),cs.getInt(idIndex)));




            cs.moveToNext();
        }
        cs.close();

        return alarms;
    }

    /**
     * Same as setDailyTrue but on the weekly table; the returned count is 0 for an unknown id.
     */
    public int setWeeklyTrue(String id){

        ContentValues cv=new ContentValues();
        cv.put(AlarmDbHelper.weeklytruefalse, "true");

        return database.update(AlarmDbHelper.weeklytable, cv, "_id=?", new String[]{id});
    }

    public int setWeeklyFalse(String id){

        ContentValues cv=new ContentValues();
        cv.put(AlarmDbHelper.weeklytruefalse, "false");

        return database.update(AlarmDbHelper.weeklytable, cv, "_id=?", new String[]{id});
    }

    public int deleteWeekly(int id) {
        return database.delete(AlarmDbHelper.weeklytable, "_id='" + id + "'", null);
    }

    ///////////////// Importance Alarm Data Methods///////////////////////////

    public long insertImport(String hour, String minute, String day, String month, String year, String notetext, String onoff){
        // The month is stored as given, 1-based; rescheduleImportAlarms subtracts 1 before handing
        // it to Calendar.
        ContentValues cv=new ContentValues();
        cv.put(AlarmDbHelper.importhour,hour);
        cv.put(AlarmDbHelper.importminute, minute);
        cv.put(AlarmDbHelper.importday,day);
        cv.put(AlarmDbHelper.importmonth,month);
        cv.put(AlarmDbHelper.importyear,year);
        cv.put(AlarmDbHelper.importtext,notetext);
        cv.put(AlarmDbHelper.importtruefalse,onoff);

        return database.insert(AlarmDbHelper.importtable,null,cv);
    }

    public List<PlanItem> getImportAlarms(){

        List<PlanItem> alarms = new ArrayList<>();

        String query="SELECT * FROM "+AlarmDbHelper.importtable;
        Cursor cs=database.rawQuery(query,null);
        cs.moveToFirst();
        int hourIndex =cs.getColumnIndex(AlarmDbHelper.importhour);
        int minuteIndex =cs.getColumnIndex(AlarmDbHelper.importminute);
        int dayIndex =cs.getColumnIndex(AlarmDbHelper.importday);
        int monthIndex=cs.getColumnIndex(AlarmDbHelper.importmonth);
        int yearIndex=cs.getColumnIndex(AlarmDbHelper.importyear);
        int textIndex=cs.getColumnIndex(AlarmDbHelper.importtext);
        int truefalseIndex=cs.getColumnIndex(AlarmDbHelper.importtruefalse);
        int idIndex=cs.getColumnIndex(AlarmDbHelper.importid);

        while(!cs.isAfterLast()) {
            // The eight-argument PlanItem holds the full date as text, which ImportanceAdapter
            // shows as day.month.year.
            alarms.add(new PlanItem(cs.getString(hourIndex),cs.getString(minuteIndex),
                    cs.getString(dayIndex),cs.getString(monthIndex),cs.getString(yearIndex),
                    cs.getString(textIndex),cs.getString(truefalseIndex),cs.getInt(idIndex)));

            cs.moveToNext();
        }
        cs.close();

        return alarms;
    }

    public int setImportTrue(String id){

        ContentValues cv=new ContentValues();
        cv.put(AlarmDbHelper.importtruefalse, "true");

        return database.update(AlarmDbHelper.importtable, cv, "_id=?", new String[]{id});

    }

    public int setImportFalse(String id){

        ContentValues cv=new ContentValues();
        cv.put(AlarmDbHelper.importtruefalse, "false");

        return database.update(AlarmDbHelper.importtable, cv, "_id=?", new String[]{id});

    }

    public int deleteImport(int id) {
        return database.delete(AlarmDbHelper.importtable, "_id='" + id + "'", null);
    }


    ///////////////////////Note Save Methods/////////////////////////

    public long insertNote(String header, String body){
        // Notes have no time and no flag; only the header and body are stored.
        ContentValues cv=new ContentValues();
        cv.put(AlarmDbHelper.noteheader,header);
        cv.put(AlarmDbHelper.notebody, body);


        return database.insert(AlarmDbHelper.notetable,null,cv);
    }

    public List<PlanItem> getNotes() {

        List<PlanItem> notes = new ArrayList<>();

        String query = "SELECT * FROM " + AlarmDbHelper.notetable;
        Cursor cs = database.rawQuery(query, null);
        cs.moveToFirst();
        int headerIndex = cs.getColumnIndex(AlarmDbHelper.noteheader);
        int bodyIndex = cs.getColumnIndex(AlarmDbHelper.notebody);
        int idIndex = cs.getColumnIndex(AlarmDbHelper.notetableid);

        while (!cs.isAfterLast()) {


            // The three-argument PlanItem carries header, body and id.
            notes.add(new PlanItem(cs.getString(headerIndex), cs.getString(bodyIndex), cs.getInt(idIndex)));

            cs.moveToNext();
        }
        cs.close();

        return notes;
    }

    /**
     * Overwrites both header and body of the note with the given _id and returns the number of
     * rows changed.
     */
    public int updateNote(String id, String header, String body){

        ContentValues cv=new ContentValues();
        cv.put(AlarmDbHelper.noteheader, header);
        cv.put(AlarmDbHelper.notebody, body);

        return database.update(AlarmDbHelper.notetable, cv, "_id=?", new String[]{id});
    }

    public int deleteNote(int id) {
        return database.delete(AlarmDbHelper.notetable, "_id='" + id + "'", null);
    }

       /////////define database helper class/////////////


    public class AlarmDbHelper extends SQLiteOpenHelper {

        /**
         * The helper opens this database file. Raising DATABASE_VERSION makes onUpgrade run, and
         * onUpgrade drops all four tables.
         */
        public static final String DATABASE_NAME="mydatabase";

        static final int DATABASE_VERSION=1;

        /**
         * Column names repeat across tables (Hour, Minute, Text, Truefalse, _id), so each table
         * has its own set of constants naming the same columns.
         */
        public static final String dailytable="Dailytable";
        public static final String dailyid="_id";
        public static final String dailyhour="Hour";
        public static final String dailyminute="Minute";
        public static final String dailytruefalse="Truefalse";
        public static final String dailytext="Text";

        public static final String weeklytable="Weeklytable";
        public static final String weeklyid="_id";
        public static final String weeklyhour="Hour";
        public static final String weeklyminute="Minute";
        public static final String weeklyday="Day";
        public static final String weeklytext="Text";
        public static final String weeklytruefalse="Truefalse";

        public static final String importtable="Importtable";
        public static final String importid="_id";
        public static final String importhour="Hour";
        public static final String importminute="Minute";
        public static final String importday="Day";
        public static final String importmonth="Month";
        public static final String importyear="Year";
        public static final String importtext="Text";
        public static final String importtruefalse="Truefalse";

        public static final String notetable="Notetable";
        public static final String notetableid="_id";
        public static final String noteheader="Header";
        public static final String notebody="Body";


        public AlarmDbHelper(Context con) {

            super(con,DATABASE_NAME,null,DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Each CREATE TABLE runs in its own try block, so an SQLException on one table is
            // swallowed and the remaining tables are still created.
            try{
                db.execSQL("CREATE TABLE "+dailytable+
                        "("+
                        dailyid+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
                        dailyhour+" VARCHAR(255),"+
                        dailyminute+" VARCHAR(255),"+
                        dailytruefalse+" VARCHAR(255),"+
                        dailytext+" VARCHAR(255)"+

                        ")");

            }catch(SQLException sql){

            }

            try{
                db.execSQL("CREATE TABLE "+weeklytable+
                        "("+
                        weeklyid+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
                        weeklyhour+" VARCHAR(255),"+
                        weeklyminute+" VARCHAR(255),"+
                        weeklytruefalse+" VARCHAR(255),"+
                        weeklyday+" VARCHAR(255),"+
                        weeklytext+" VARCHAR(255)"+

                        ")");

            }catch(SQLException sql){

            }

            try{
                db.execSQL("CREATE TABLE "+importtable+
                        "("+
                        importid+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
                        importhour+" VARCHAR(255),"+
                        importminute+" VARCHAR(255),"+
                        importtruefalse+" VARCHAR(255),"+
                        importday+" VARCHAR(255),"+
                        importmonth+" VARCHAR(255),"+
                        importyear+" VARCHAR(255),"+
                        importtext+" VARCHAR(255)"+

                        ")");

            }catch(SQLException sql){

            }

            try{
                db.execSQL("CREATE TABLE "+notetable+
                        "("+
                        notetableid+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
                        noteheader+" VARCHAR(255),"+
                        notebody+" VARCHAR(255)"+

                        ")");

            }catch(SQLException sql){

            }

        }

        /**
         * Drops all four tables and rebuilds them through onCreate, so every saved alarm and note
         * is lost on a version change.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            db.execSQL("DROP TABLE IF EXISTS "+dailytable);
            db.execSQL("DROP TABLE IF EXISTS "+weeklytable);
            db.execSQL("DROP TABLE IF EXISTS "+importtable);
            db.execSQL("DROP TABLE IF EXISTS "+notetable);
            onCreate(db);

        }
    }

    /**
     * Closes the handle from openDatabase; any later call on this store needs openDatabase again
     * first.
     */
    public void close(){

        database.close();

    }

/////////////////rescheduling alarms///////////////////////

    public void rescheduleDailyAlarms() {

        // Reads every daily row again and books each row whose flag holds "true".
        String query="SELECT * FROM "+AlarmDbHelper.dailytable;
        Cursor cs=database.rawQuery(query,null);
        cs.moveToFirst();
        int hourIndex =cs.getColumnIndex(AlarmDbHelper.dailyhour);
        int minuteIndex =cs.getColumnIndex(AlarmDbHelper.dailyminute);
        int noteIndex =cs.getColumnIndex(AlarmDbHelper.dailytext);
        int onoffIndex =cs.getColumnIndex(AlarmDbHelper.dailytruefalse);
        int idIndex =cs.getColumnIndex(AlarmDbHelper.dailyid);

        while(!cs.isAfterLast()) {


            // The stored text must parse as an integer; a non-numeric hour or minute throws
            // NumberFormatException and stops the loop.
            int hour = Integer.parseInt(cs.getString(hourIndex));
            int minute=Integer.parseInt(cs.getString(minuteIndex));
            // request codes are offset by alarm type: 1000 daily, 2000 weekly, 3000 importance
            int requestCode = cs.getInt(idIndex)+1000;
            String noteText=cs.getString(noteIndex);

            // only switched-on plans are booked again
            if (cs.getString(onoffIndex).contains("true")) {
                scheduleDailyAlarm(context, hour, minute,requestCode,noteText);
            }

            cs.moveToNext();
        }
        cs.close();

    }

    /**
     * The time is set on today's date, or on tomorrow's when it has already passed today.
     */
    public void scheduleDailyAlarm(Context context,int hour,int minute,int requestCode,String text) {

        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND,0);
        // Example: at 14:30 an alarm for 9:00 is first set to today at 09:00:00, which is not
        // later than now, so one day is added and it fires tomorrow at 09:00. Milliseconds keep
        // the value taken from the current time.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The receiver gets the request code as a string, plus the hour, minute and text, in the
        // extras.
        Intent intent=new Intent(context,AlarmReceiver.class);
        intent.putExtra("sendint",String.valueOf(requestCode));
        intent.putExtra("hour",hour);
        intent.putExtra("minute",minute);
        intent.putExtra("textshow",text);

        // FLAG_UPDATE_CURRENT reuses the PendingIntent for this request code and refreshes its
        // extras, so booking the same row twice leaves one alarm at the newest time.
        PendingIntent pendingIntent=PendingIntent.getBroadcast(context,requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);


        AlarmManager alarmManager=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set books a single shot; the alarm does not repeat by itself.
        alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pendingIntent);


    }

    public void rescheduleWeeklyAlarms() {
        String query="SELECT * FROM "+AlarmDbHelper.weeklytable;
        Cursor cs=database.rawQuery(query,null);
        cs.moveToFirst();
        int hourIndex =cs.getColumnIndex(AlarmDbHelper.weeklyhour);
        int minuteIndex =cs.getColumnIndex(AlarmDbHelper.weeklyminute);
        int dayIndex =cs.getColumnIndex(AlarmDbHelper.weeklyday);
        int noteIndex =cs.getColumnIndex(AlarmDbHelper.weeklytext);
        int onoffIndex=cs.getColumnIndex(AlarmDbHelper.weeklytruefalse);
        int idIndex=cs.getColumnIndex(AlarmDbHelper.weeklyid);

        while(!cs.isAfterLast()) {

            int hour = Integer.parseInt(cs.getString(hourIndex));
            int minute=Integer.parseInt(cs.getString(minuteIndex));
            int requestCode = cs.getInt(idIndex)+2000;
            String noteText=cs.getString(noteIndex);
            // The day column must hold a Calendar day number as text, for example "2" for Monday.
            int  dayOfWeek=Integer.parseInt(cs.getString(dayIndex));
            if (cs.getString(onoffIndex).contains("true")) {
                scheduleWeeklyAlarm(context, hour, minute,dayOfWeek,requestCode,noteText);
            }

            cs.moveToNext();
        }
        cs.close();
    }

    public void scheduleWeeklyAlarm(Context context,int hour,int minute,int dayOfWeek,int requestCode,String text) {

        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // DAY_OF_WEEK uses Calendar numbering, where Sunday is 1. A time already past in the
        // current week is moved to the next week.
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND,0);
        // Example: on a Wednesday, dayOfWeek 2 moves the calendar to this week's Monday, which has
        // passed, so 7 days are added and the alarm lands on the next Monday.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }
        // Weekly alarms go to WeeklyReceiver, and the extras also carry the day of week.
        Intent intent=new Intent(context,WeeklyReceiver.class);
        intent.putExtra("sendint",String.valueOf(requestCode));
        intent.putExtra("hour",hour);
        intent.putExtra("minute",minute);
        intent.putExtra("dayofweek",dayOfWeek);
        intent.putExtra("textshow",text);

        PendingIntent pendingIntent=PendingIntent.getBroadcast(context,requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pendingIntent);

    }

    public void rescheduleImportAlarms() {
        String query="SELECT * FROM "+AlarmDbHelper.importtable;
        Cursor cs=database.rawQuery(query,null);
        cs.moveToFirst();
        int hourIndex =cs.getColumnIndex(AlarmDbHelper.importhour);
        int minuteIndex =cs.getColumnIndex(AlarmDbHelper.importminute);
        int dayIndex =cs.getColumnIndex(AlarmDbHelper.importday);
        int monthIndex=cs.getColumnIndex(AlarmDbHelper.importmonth);
        int yearIndex=cs.getColumnIndex(AlarmDbHelper.importyear);
        int textIndex=cs.getColumnIndex(AlarmDbHelper.importtext);
        int truefalseIndex=cs.getColumnIndex(AlarmDbHelper.importtruefalse);
        int idIndex=cs.getColumnIndex(AlarmDbHelper.importid);

        while(!cs.isAfterLast()) {

            int hour = Integer.parseInt(cs.getString(hourIndex));
            int minute= Integer.parseInt(cs.getString(minuteIndex));
            int day= Integer.parseInt(cs.getString(dayIndex));
            // Stored months are 1-based and Calendar months are 0-based: a stored "3" becomes 2,
            // and scheduleImportAlarm adds the 1 back for the month extra.
            int month= Integer.parseInt(cs.getString(monthIndex))-1;
            int year= Integer.parseInt(cs.getString(yearIndex));
            // The +3000 offset matches the request code ImportanceAdapter uses when it books or
            // cancels the same row.
            int requestCode = cs.getInt(idIndex) + 3000;
            String noteText=cs.getString(textIndex);


            if (cs.getString(truefalseIndex).contains("true")) {
                scheduleImportAlarm(context, hour, minute,day,month,year,requestCode,noteText);
            }

            cs.moveToNext();
        }
        cs.close();
    }

    public void scheduleImportAlarm(Context context,int hour,int minute,int day,int month,int year,int requestCode,String text) {

        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Day, month and year replace today's date fields; Calendar resolves them together when
        // getTimeInMillis is read below.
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
        // The day of month travels under the "dayofweek" key, the same key the weekly alarm uses
        // for its day.
        intent.putExtra("dayofweek",day);
        intent.putExtra("month",month+1);
        intent.putExtra("year",year);
        intent.putExtra("textshow",text);

        PendingIntent pendingIntent=PendingIntent.getBroadcast(context,requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // a date already past is not booked, since it would fire at once
        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pendingIntent);
        }

    }



}
