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

/**
 * Stores daily, weekly and importance alarms plus notes in one SQLite database and reschedules
 * them with AlarmManager. openDatabase must be called before any query and close after it.
 */
public class AlarmStore {


    private SQLiteDatabase mysqlite;
    private Context context;
    private AlarmDbHelper dbhelper;

    public AlarmStore(Context con){
        this.context=con;
    }

    public void openDatabase(){

        // A new helper is made on every open, so each open and close pair works on its own
        // connection.
        dbhelper=new AlarmDbHelper(context);
        // Getting the writable database first runs onCreate or onUpgrade if needed. The readable
        // call after it returns a handle that is still used for the inserts and updates below.
        mysqlite=dbhelper.getWritableDatabase();
        mysqlite=dbhelper.getReadableDatabase();

    }



    /////////////////////////DAILY ALARM METHODS///////////////////////////////
    ///DAILY PLAN DATA FUNCTIONS///

    public long insertDaily(String hour, String minute, String notetext, String onoff){
        String hours=hour;
        String minutes=minute;
        String text=notetext;
        String truefalse=onoff;

        ContentValues cv=new ContentValues();
        cv.put(AlarmDbHelper.dailyhour,hours);
        cv.put(AlarmDbHelper.dailyminute, minutes);
        cv.put(AlarmDbHelper.dailytext,text);
        cv.put(AlarmDbHelper.dailytruefalse,truefalse);

        // Returns the new row id, or -1 if the insert fails. Hour and minute are stored as text,
        // so later readers parse them with Integer.parseInt.
        long id=mysqlite.insert(AlarmDbHelper.dailytable,null,cv);

        return id;
    }

    public List<PlanItem> getDailyAlarms(){

        List<PlanItem> alarms = new ArrayList<>();
        String query="SELECT * FROM "+AlarmDbHelper.dailytable;
        Cursor cs=mysqlite.rawQuery(query,null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop below
        // does not run and an empty list is returned.
        cs.moveToFirst();
        int houriIndex =cs.getColumnIndex(AlarmDbHelper.dailyhour);
        int minuteIndex =cs.getColumnIndex(AlarmDbHelper.dailyminute);
        int noteIndex =cs.getColumnIndex(AlarmDbHelper.dailytext);
        int onoffIndex =cs.getColumnIndex(AlarmDbHelper.dailytruefalse);
        int idIndex =cs.getColumnIndex(AlarmDbHelper.dailyid);

        while(!cs.isAfterLast()) {
            alarms.add(new PlanItem(cs.getString(houriIndex), cs.getString(minuteIndex),
                    cs.getString(noteIndex),cs.getString(onoffIndex),cs.getInt(idIndex)));
            cs.moveToNext();
        }
        cs.close();
        return alarms;
    }

    /**
     * The on/off state is stored as the literal text "true" or "false", and the adapters compare
     * it by substring. Returns the number of rows changed, which is 0 for an unknown id.
     */
    public int setDailyTrue(String id){

        String idit = id;
        ContentValues cv=new ContentValues();
        cv.put(AlarmDbHelper.dailytruefalse, "true");

        int dd=mysqlite.update(AlarmDbHelper.dailytable, cv, "_id=?", new String[]{idit});


        return dd;
    }

    public int setDailyFalse(String id){

        String idit = id;
        ContentValues cv=new ContentValues();
        cv.put(AlarmDbHelper.dailytruefalse, "false");

        int dd=mysqlite.update(AlarmDbHelper.dailytable, cv, "_id=?", new String[]{idit});


        return dd;

    }

    public int deleteDaily(int id) {
        String dd = String.valueOf(id);
        // The id comes from an int, so the quoted literal can only hold digits. SQLite compares
        // the quoted text against the integer key by type affinity.
        int ddd = mysqlite.delete(AlarmDbHelper.dailytable, "_id='" + dd + "'", null);
        return ddd;
    }


    //////////////weekly plan data finctions//////////////

    public long insertWeekly(String hour, String minute, String day, String notetext, String onoff){
        String hours=hour;
        String minutes=minute;
        String days=day;
        String text=notetext;
        String truefalse=onoff;


        ContentValues cv=new ContentValues();
        cv.put(AlarmDbHelper.weeklyhour,hours);
        cv.put(AlarmDbHelper.weeklyminute, minutes);
        cv.put(AlarmDbHelper.weeklyday,days);
        cv.put(AlarmDbHelper.weeklytext,text);
        cv.put(AlarmDbHelper.weeklytruefalse,truefalse);

        long id=mysqlite.insert(AlarmDbHelper.weeklytable,null,cv);

        return id;
    }
    public List<PlanItem> getWeeklyAlarms(){

        List<PlanItem> alarms2 = new ArrayList<>();

        String query2="SELECT * FROM "+AlarmDbHelper.weeklytable;
        Cursor cs2=mysqlite.rawQuery(query2,null);
        cs2.moveToFirst();
        int houriIndex =cs2.getColumnIndex(AlarmDbHelper.weeklyhour);
        int minuteIndex =cs2.getColumnIndex(AlarmDbHelper.weeklyminute);
        int dayIndex =cs2.getColumnIndex(AlarmDbHelper.weeklyday);
        int noteIndex =cs2.getColumnIndex(AlarmDbHelper.weeklytext);
        int onoffIndex=cs2.getColumnIndex(AlarmDbHelper.weeklytruefalse);
        int idIndex=cs2.getColumnIndex(AlarmDbHelper.weeklyid);

        while(!cs2.isAfterLast()) {


            alarms2.add(new PlanItem(cs2.getString(houriIndex),cs2.getString(minuteIndex),
                    cs2.getString(dayIndex),cs2.getString(noteIndex),cs2.getString(onoffIndex),cs2.getInt(idIndex)));




            cs2.moveToNext();
        }
        cs2.close();

        return alarms2;
    }

    public int setWeeklyTrue(String id){

        String idit = id;
        ContentValues cv=new ContentValues();
        cv.put(AlarmDbHelper.weeklytruefalse, "true");

        int dd=mysqlite.update(AlarmDbHelper.weeklytable, cv, "_id=?", new String[]{idit});


        return dd;
    }

    public int setWeeklyFalse(String id){

        String idit = id;
        ContentValues cv=new ContentValues();
        cv.put(AlarmDbHelper.weeklytruefalse, "false");

        int dd=mysqlite.update(AlarmDbHelper.weeklytable, cv, "_id=?", new String[]{idit});

        return dd;
    }

    /**
     * Returns the number of rows removed. It does not cancel the scheduled alarm; callers do that
     * themselves.
     */
    public int deleteWeekly(int id) {
        String dd = String.valueOf(id);
        int ddd = mysqlite.delete(AlarmDbHelper.weeklytable, "_id='" + dd + "'", null);
        return ddd;
    }

    ///////////////// Importance Alarm Data Methods///////////////////////////

    public long insertImport(String hour, String minute, String day, String month, String year, String notetext, String onoff){
        String hours=hour;
        String minutes=minute;
        String days=day;
        String month2=month;
        String year2=year;
        String text=notetext;
        String truefalse=onoff;

        ContentValues cv=new ContentValues();
        cv.put(AlarmDbHelper.importhour,hours);
        cv.put(AlarmDbHelper.importminute, minutes);
        cv.put(AlarmDbHelper.importday,days);
        cv.put(AlarmDbHelper.importmonth,month2);
        cv.put(AlarmDbHelper.importyear,year2);
        cv.put(AlarmDbHelper.importtext,text);
        cv.put(AlarmDbHelper.importtruefalse,truefalse);

        long id=mysqlite.insert(AlarmDbHelper.importtable,null,cv);

        return id;
    }

    public List<PlanItem> getImportAlarms(){

        List<PlanItem> alarms3 = new ArrayList<>();

        String query3="SELECT * FROM "+AlarmDbHelper.importtable;
        Cursor cs3=mysqlite.rawQuery(query3,null);
        cs3.moveToFirst();
        int houriIndex =cs3.getColumnIndex(AlarmDbHelper.importhour);
        int minuteIndex =cs3.getColumnIndex(AlarmDbHelper.importminute);
        int dayIndex =cs3.getColumnIndex(AlarmDbHelper.importday);
        int monthIndex=cs3.getColumnIndex(AlarmDbHelper.importmonth);
        int yearIndex=cs3.getColumnIndex(AlarmDbHelper.importyear);
        int textIndex=cs3.getColumnIndex(AlarmDbHelper.importtext);
        int truefalseIndex=cs3.getColumnIndex(AlarmDbHelper.importtruefalse);
        int idIndex=cs3.getColumnIndex(AlarmDbHelper.importid);

        while(!cs3.isAfterLast()) {
            alarms3.add(new PlanItem(cs3.getString(houriIndex),cs3.getString(minuteIndex),
                    cs3.getString(dayIndex),cs3.getString(monthIndex),cs3.getString(yearIndex),
                    cs3.getString(textIndex),cs3.getString((truefalseIndex)),cs3.getInt(idIndex)));

            cs3.moveToNext();
        }
        cs3.close();

        return alarms3;
    }

    public int setImportTrue(String id){

        String idit = id;
        ContentValues cv=new ContentValues();
        cv.put(AlarmDbHelper.importtruefalse, "true");

        int dd=mysqlite.update(AlarmDbHelper.importtable, cv, "_id=?", new String[]{idit});

        return dd;

    }

    public int setImportFalse(String id){

        String idit = id;
        ContentValues cv=new ContentValues();
        cv.put(AlarmDbHelper.importtruefalse, "false");

        int dd=mysqlite.update(AlarmDbHelper.importtable, cv, "_id=?", new String[]{idit});

        return dd;

    }

    public int deleteImport(int id) {
        String dd = String.valueOf(id);
        int ddd = mysqlite.delete(AlarmDbHelper.importtable, "_id='" + dd + "'", null);
        return ddd;
    }


    ///////////////////////Note Save Methods/////////////////////////

    public long insertNote(String header, String body){
        String headerstring=header;
        String bodystring=body;


        ContentValues cv=new ContentValues();
        cv.put(AlarmDbHelper.noteheader,headerstring);
        cv.put(AlarmDbHelper.notebody, bodystring);


        long id=mysqlite.insert(AlarmDbHelper.notetable,null,cv);

        return id;
    }

    public List<PlanItem> getNotes() {

        List<PlanItem> alarms4 = new ArrayList<>();

        String query4 = "SELECT * FROM " + AlarmDbHelper.notetable;
        Cursor cs4 = mysqlite.rawQuery(query4, null);
        cs4.moveToFirst();
        int headerIndex = cs4.getColumnIndex(AlarmDbHelper.noteheader);
        int bodyIndex = cs4.getColumnIndex(AlarmDbHelper.notebody);
        int idIndex = cs4.getColumnIndex(AlarmDbHelper.notetableid);

        while (!cs4.isAfterLast()) {


            alarms4.add(new PlanItem(cs4.getString(headerIndex), cs4.getString(bodyIndex), cs4.getInt(idIndex)));

            cs4.moveToNext();
        }
        cs4.close();

        return alarms4;
    }

    public int updateNote(String id, String header, String body){

        String idit = id;
        ContentValues cv=new ContentValues();
        cv.put(AlarmDbHelper.noteheader, header);
        cv.put(AlarmDbHelper.notebody, body);

        int dd=mysqlite.update(AlarmDbHelper.notetable, cv, "_id=?", new String[]{idit});

        return dd;
    }

    public int deleteNote(int id) {
        String dd = String.valueOf(id);
        int ddd = mysqlite.delete(AlarmDbHelper.notetable, "_id='" + dd + "'", null);
        return ddd;
    }

       /////////define database helper class/////////////


    public class AlarmDbHelper extends SQLiteOpenHelper {

        public static final String D_database_Name="mydatabase";

        /**
         * Raising this version runs onUpgrade, which drops every table, so all stored alarms and
         * notes are lost.
         */
        static final int database_Version=1;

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

            super(con,D_database_Name,null,database_Version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Each CREATE is wrapped on its own, so a failure on one table does not stop the
            // others from being created. The failure is not reported.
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

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            db.execSQL("DROP TABLE IF EXISTS "+dailytable);
            db.execSQL("DROP TABLE IF EXISTS "+weeklytable);
            db.execSQL("DROP TABLE IF EXISTS "+importtable);
            db.execSQL("DROP TABLE IF EXISTS "+notetable);
            onCreate(db);

        }
    }

    public void close(){

        mysqlite.close();

    }

/////////////////rescheduling alarms///////////////////////

    public void rescheduleDailyAlarms() {

        String query="SELECT * FROM "+AlarmDbHelper.dailytable;
        Cursor cs=mysqlite.rawQuery(query,null);
        cs.moveToFirst();
        int houriIndex =cs.getColumnIndex(AlarmDbHelper.dailyhour);
        int minuteIndex =cs.getColumnIndex(AlarmDbHelper.dailyminute);
        int noteIndex =cs.getColumnIndex(AlarmDbHelper.dailytext);
        int onoffIndex =cs.getColumnIndex(AlarmDbHelper.dailytruefalse);
        int idIndex =cs.getColumnIndex(AlarmDbHelper.dailyid);

        while(!cs.isAfterLast()) {


            int hr = Integer.parseInt(cs.getString(houriIndex));
            int mnm=Integer.parseInt(cs.getString(minuteIndex));
            // request codes are offset by alarm type: 1000 daily, 2000 weekly, 3000 importance
            int iddd = cs.getInt(idIndex)+1000;
            String noteText=cs.getString(noteIndex);

            // only switched-on plans are booked again
            if (cs.getString(onoffIndex).contains("true")) {
                scheduleDailyAlarm(context, hr, mnm,iddd,noteText);
            }

            cs.moveToNext();
        }
        cs.close();

    }

    /**
     * The time is set on today's date, or on tomorrow's when it has already passed today.
     */
    public void scheduleDailyAlarm(Context context,int hrr,int min,int numID,String ntText) {

        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hrr);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND,0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent=new Intent(context,AlarmReceiver.class);
        String intentint=String.valueOf(numID);
        intent.putExtra("sendint",intentint);
        intent.putExtra("hour",hrr);
        intent.putExtra("minute",min);
        intent.putExtra("textshow",ntText);

        // FLAG_UPDATE_CURRENT with the same request code replaces the extras of the existing
        // pending alarm, so rescheduling does not create duplicates.
        PendingIntent pendingIntent=PendingIntent.getBroadcast(context,numID,intent,PendingIntent.FLAG_UPDATE_CURRENT);


        AlarmManager alarmManager=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pendingIntent);


    }

    public void rescheduleWeeklyAlarms() {
        String query2="SELECT * FROM "+AlarmDbHelper.weeklytable;
        Cursor cs2=mysqlite.rawQuery(query2,null);
        cs2.moveToFirst();
        int houriIndex =cs2.getColumnIndex(AlarmDbHelper.weeklyhour);
        int minuteIndex =cs2.getColumnIndex(AlarmDbHelper.weeklyminute);
        int dayIndex =cs2.getColumnIndex(AlarmDbHelper.weeklyday);
        int noteIndex =cs2.getColumnIndex(AlarmDbHelper.weeklytext);
        int onoffIndex=cs2.getColumnIndex(AlarmDbHelper.weeklytruefalse);
        int idIndex=cs2.getColumnIndex(AlarmDbHelper.weeklyid);

        while(!cs2.isAfterLast()) {

            int hr = Integer.parseInt(cs2.getString(houriIndex));
            int mnm=Integer.parseInt(cs2.getString(minuteIndex));
            int iddd = cs2.getInt(idIndex)+2000;
            String noteText=cs2.getString(noteIndex);
            int  dayofweek=Integer.parseInt(cs2.getString(dayIndex));
            if (cs2.getString(onoffIndex).contains("true")) {
                scheduleWeeklyAlarm(context, hr, mnm,dayofweek,iddd,noteText);
            }

            cs2.moveToNext();
        }
        cs2.close();
    }

    public void scheduleWeeklyAlarm(Context context,int hrr,int min,int dayofweek,int numID,String ntText) {

        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // DAY_OF_WEEK uses Calendar numbering, where Sunday is 1. A time already past in the
        // current week is moved to the next week.
        calendar.set(Calendar.DAY_OF_WEEK, dayofweek);
        calendar.set(Calendar.HOUR_OF_DAY, hrr);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND,0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }
        Intent intent=new Intent(context,WeeklyReceiver.class);
        String intentint=String.valueOf(numID);
        intent.putExtra("sendint",intentint);
        intent.putExtra("hour",hrr);
        intent.putExtra("minute",min);
        intent.putExtra("dayofweek",dayofweek);
        intent.putExtra("textshow",ntText);

        PendingIntent pendingIntent=PendingIntent.getBroadcast(context,numID,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pendingIntent);

    }

    public void rescheduleImportAlarms() {
        String query3="SELECT * FROM "+AlarmDbHelper.importtable;
        Cursor cs3=mysqlite.rawQuery(query3,null);
        cs3.moveToFirst();
        int houriIndex =cs3.getColumnIndex(AlarmDbHelper.importhour);
        int minuteIndex =cs3.getColumnIndex(AlarmDbHelper.importminute);
        int dayIndex =cs3.getColumnIndex(AlarmDbHelper.importday);
        int monthIndex=cs3.getColumnIndex(AlarmDbHelper.importmonth);
        int yearIndex=cs3.getColumnIndex(AlarmDbHelper.importyear);
        int textIndex=cs3.getColumnIndex(AlarmDbHelper.importtext);
        int truefalseIndex=cs3.getColumnIndex(AlarmDbHelper.importtruefalse);
        int idIndex=cs3.getColumnIndex(AlarmDbHelper.importid);

        while(!cs3.isAfterLast()) {

            int hr = Integer.parseInt(cs3.getString(houriIndex));
            int mnm= Integer.parseInt(cs3.getString(minuteIndex));
            int dy= Integer.parseInt(cs3.getString(dayIndex));
            // The database stores months as 1 to 12, but Calendar.MONTH counts from 0. Example: a
            // stored "3" becomes 2, which is March.
            int mhh= Integer.parseInt(cs3.getString(monthIndex))-1;
            int yr= Integer.parseInt(cs3.getString(yearIndex));
            int iddd = cs3.getInt(idIndex) + 3000;
            String noteText=cs3.getString(textIndex);


            if (cs3.getString(truefalseIndex).contains("true")) {
                scheduleImportAlarm(context, hr, mnm,dy,mhh,yr,iddd,noteText);
            }

            cs3.moveToNext();
        }
        cs3.close();
    }

    public void scheduleImportAlarm(Context context,int hrr,int min,int day,int month,int year,int numID,String ntText) {

        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Day, month and year are each set separately with lenient Calendar rules, so an
        // out-of-range day rolls over into the next month.
        calendar.set(Calendar.DAY_OF_MONTH,day);
        calendar.set(Calendar.MONTH,month);
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.HOUR_OF_DAY, hrr);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND,0);
        Intent intent=new Intent(context,ImportReceiver.class);
        String intentint=String.valueOf(numID);
        intent.putExtra("sendint",intentint);
        intent.putExtra("hour",hrr);
        intent.putExtra("minute",min);
        intent.putExtra("dayofweek",day);
        // The receiver gets the month back in 1 to 12 form.
        intent.putExtra("month",month+1);
        intent.putExtra("year",year);
        intent.putExtra("textshow",ntText);

        PendingIntent pendingIntent=PendingIntent.getBroadcast(context,numID,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // a date already past is not booked, since it would fire at once
        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pendingIntent);
        }

    }



}
