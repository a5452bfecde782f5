package renmerix.ymtgroup.com.renmerix;

/**
 * One stored row: a daily, weekly or one-date plan, or a note. Times and dates are kept as the
 * strings AlarmStore reads from the database.
 */
public class PlanItem {

    private String hour, minute, day, month, year, note, text, onOff, header, body;
    private int id;

    // Daily plan
    public PlanItem(String hour, String minute, String note, String onOff, int id) {
        this.hour = hour;
        this.minute = minute;
        this.note = note;
        this.onOff = onOff;
        this.id = id;
    }

    // Weekly plan; day follows Calendar.DAY_OF_WEEK
    public PlanItem(String hour, String minute, String day, String note, String onOff, int id) {
        this(hour, minute, note, onOff, id);
        this.day = day;
    }

    // One-date plan; month is 1 to 12
    public PlanItem(String hour, String minute, String day, String month, String year, String text, String onOff, int id) {
        this(hour, minute, day, null, onOff, id);
        this.month = month;
        this.year = year;
        this.text = text;
    }

    // Note
    public PlanItem(String header, String body, int id) {
        this.header = header;
        this.body = body;
        this.id = id;
    }

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public String getNote() {
        return note;
    }

    public String getText() {
        return text;
    }

    public String getOnOff() {
        return onOff;
    }

    public void setOnOff(String onOff) {
        this.onOff = onOff;
    }

    public int getId() {
        return id;
    }

    public String getHeader() {
        return header;
    }

    public String getBody() {
        return body;
    }
}
