/*
 * Drives the alarm receivers end to end under Robolectric: tests book alarms through the app's
 * screens or the other test classes' helpers, then arrive() fires the booked PendingIntent at
 * once, and the assertions read the shadows of the wake lock, media player, audio, vibrator and
 * window manager. Setup registers the default alarm sound, empties the shared players list and
 * records every MediaPlayer created, so players.get(0) is the one the ring started. Setup also
 * waits out the last seconds of a minute so the booked minute and the delivered minute agree.
 * assertRingsThenStops checks the ringing state, presses stop, then checks the rebooking or, for a
 * one-date alarm, its absence.
 */
package renmerix.ymtgroup.com.renmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A booked alarm reaches its receiver. The test plays the phone's part only: the broadcast arrives
 * now, and the alarm sound is there to play.
 */
@RunWith(RobolectricTestRunner.class)
public class RingTest {

    /**
     * Static, so it outlives each test instance; phone() clears it before every test.
     */
    static final List<MediaPlayer> players = new ArrayList<>();
    Context context;

    @Before
    public void phone() throws InterruptedException {
        context = RuntimeEnvironment.getApplication();
        // Gives the default alarm sound a known length and preparation delay in the shadow player
        // before any alarm tries to play it.
        sound(Settings.System.DEFAULT_ALARM_ALERT_URI);
        players.clear();
        // The listener fires for each MediaPlayer created during the test, including those the app
        // creates while ringing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // keep the alarm's minute and the broadcast's minute the same, with room for a slow machine
        while (Calendar.getInstance().get(Calendar.SECOND) > 40) {
            // Example: at second 45 the loop sleeps until the next minute's second 0, leaving at
            // least about 19 seconds before the minute can change.
            Thread.sleep(500);
        }
    }

    /**
     * Registers a URI as playable media 60000 ms long with no preparation delay; used for the
     * default sound and for any sound a test picks.
     */
    static void sound(Uri uri) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** The system takes the booked alarm off its list and delivers it now. */
    static void arrive() throws PendingIntent.CanceledException {
        // Read before the next line removes it; only the first booked alarm is delivered, so tests
        // that book several call arrive() after each booking.
        ShadowAlarmManager.ScheduledAlarm alarm = Flow.alarms().get(0);
        Context context = RuntimeEnvironment.getApplication();
        // Drops the first scheduled alarm from the shadow's list, as happens once an alarm fires;
        // the returned value is not needed because the alarm was kept above.
        shadowOf((android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Sends the booked intent right away, whatever time it was booked for, so the receiver
        // sees the current minute.
        alarm.operation.send();
        Flow.idle();
    }

    /** Windows added beside the app's screens: those holding a stop button. */
    List<View> overlays() {
        // The shadow keeps every view added through the window manager.
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        List<View> overlays = new ArrayList<>();
        for (View window : windows.getViews()) {
            // Windows without the stop button are left out.
            if (window.findViewById(R.id.stopbtn) != null) {
                overlays.add(window);
            }
        }
        return overlays;
    }

    /**
     * Rings: wake lock held, looping sound at full volume, vibration, overlay; stop ends it and books
     * a daily or weekly alarm again for its next day or week.
     */
    void assertRingsThenStops(String time, String ap, String day, String text, int requestCode, Class<?> receiver) {
        // The last wake lock created; the ring must hold it until stop is pressed.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // The first player created since setup, which is the one the ring started.
        MediaPlayer sound = players.get(0);
        ShadowMediaPlayer player = shadowOf(sound);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(sound.isLooping());
        // The default alarm sound is expected when no ringtone preference has been stored.
        assertEquals(DataSource.toDataSource(context, Settings.System.DEFAULT_ALARM_ALERT_URI), player.getDataSource());
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The music stream must sit at its maximum while ringing.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // 30000 is the vibration length in milliseconds that the shadow last recorded.
        assertEquals(30000, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        View overlay = overlays().get(0);
        assertEquals(time, WeeklyTest.text(overlay, R.id.timetext));
        assertEquals(ap, WeeklyTest.text(overlay, R.id.aptext));
        assertEquals(text, WeeklyTest.text(overlay, R.id.showtext));
        // Daily overlays show no day line, so callers pass null and the field is not read.
        if (day != null) {
            assertEquals(day, WeeklyTest.text(overlay, R.id.dayalart));
        }
        // Nothing is booked while ringing: arrive() removed the delivered alarm, and the next one
        // is only booked on stop.
        assertTrue(Flow.alarms().isEmpty());

        overlay.findViewById(R.id.stopbtn).performClick();
        // The overlay is hidden as well as removed from the window list.
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertTrue(overlays().isEmpty());
        // END means the player was released, not merely paused.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertFalse(lock.isHeld());
        // A one-date alarm has no next occurrence, so nothing may be booked after stop.
        if (receiver == ImportReceiver.class) {
            assertTrue(Flow.alarms().isEmpty());
            return;
        }
        assertEquals(1, Flow.alarms().size());
        Calendar now = Calendar.getInstance();
        // Rebooked with the kind's own request code at the same hour and minute as the alarm that
        // rang.
        DailyTest.assertBooked(Flow.alarms().get(0), requestCode, receiver, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        // A trigger in the future shows the next day or week was chosen, not this minute again.
        assertTrue(Flow.alarms().get(0).triggerAtTime > System.currentTimeMillis());
    }

    /** The overlay's stop button takes the overlay away and lets the wake lock go. */
    void stop() {
        // The same stop as in assertRingsThenStops, but checking only the overlay and the lock,
        // for alarms whose sound may not play.
        overlays().get(0).findViewById(R.id.stopbtn).performClick();
        assertTrue(overlays().isEmpty());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    static String shownTime(Calendar now) {
        // Converts 24-hour to 12-hour with 0 and 12 both shown as 12; e.g. 13:05 gives "01:05",
        // and 00:30 gives "12:30".
        int hour = now.get(Calendar.HOUR_OF_DAY) % 12 == 0 ? 12 : now.get(Calendar.HOUR_OF_DAY) % 12;
        return String.format("%02d:%02d", hour, now.get(Calendar.MINUTE));
    }

    static String ap(Calendar now) {
        // Hour 12 counts as PM, so noon shows "12:xx PM".
        return now.get(Calendar.HOUR_OF_DAY) < 12 ? "AM" : "PM";
    }

    @Test
    public void dailyAlarmRingsAndStops() throws Exception {
        Calendar now = Calendar.getInstance();
        // Books a daily alarm for the current minute, so the delivered broadcast matches it.
        DailyTest.save(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), "Wake up");
        arrive();
        // 1001 is the request code checked for daily bookings; the day is null because daily
        // overlays show none.
        assertRingsThenStops(shownTime(now), ap(now), null, "Wake up", 1001, AlarmReceiver.class);
    }

    @Test
    public void weeklyAlarmRingsOnItsDayAndStops() throws Exception {
        Calendar now = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so day - 1 indexes both the Sunday-first cell
        // array and the names below.
        int day = now.get(Calendar.DAY_OF_WEEK);
        WeeklyTest.fill(WeeklyTest.DAYS[day - 1], now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), "Class");
        arrive();
        String[] names = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        assertRingsThenStops(shownTime(now), ap(now), names[day - 1], "Class", 2001, WeeklyReceiver.class);
    }

    @Test
    public void oneDateAlarmRingsOnItsDateAndStops() throws Exception {
        Calendar now = Calendar.getInstance();
        ImportanceTest.fill(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), "Exam");
        arrive();
        // Calendar.MONTH counts from 0, hence the + 1; day and month are not zero-padded.
        String date = now.get(Calendar.DAY_OF_MONTH) + "." + (now.get(Calendar.MONTH) + 1) + "." + now.get(Calendar.YEAR);
        // One-date alarms show their date in the field where weekly ones show the day name.
        assertRingsThenStops(shownTime(now), ap(now), date, "Exam", 3001, ImportReceiver.class);
    }

    @Test
    public void alarmWhoseSoundIsGoneStillShowsAndStops() throws Exception {
        // Stores a sound URI for which no media info is registered; the alarm must still show its
        // overlay and stop.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("ringtone_change", "content://media/external/audio/media/404").commit();
        Calendar now = Calendar.getInstance();
        WeeklyTest.fill(WeeklyTest.DAYS[now.get(Calendar.DAY_OF_WEEK) - 1], now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), "Gone");
        arrive();
        stop();
        // The same unregistered sound is then tried with a daily alarm.
        DailyTest.save(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), "Gone");
        arrive();
        stop();
    }

    @Test
    public void nothingRingsAtAnotherMinuteDayOrDate() throws Exception {
        Calendar later = Calendar.getInstance();
        // Two minutes ahead, so the delivery minute differs from the booked one; since arrive()
        // still sends at once, the test checks that the receiver does not ring.
        later.add(Calendar.MINUTE, 2);
        DailyTest.save(later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE), "Later");
        arrive();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        Calendar now = Calendar.getInstance();
        // The index of tomorrow in the Sunday-first array: today's index is DAY_OF_WEEK - 1, so
        // DAY_OF_WEEK % 7 is the next one, and Saturday (7) wraps to Sunday (0).
        int otherDay = now.get(Calendar.DAY_OF_WEEK) % 7;
        WeeklyTest.fill(WeeklyTest.DAYS[otherDay], now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), "Other day");
        arrive();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Same date and time, but a year later.
        ImportanceTest.fill(now.get(Calendar.YEAR) + 1, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), "Next year");
        arrive();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        for (MediaPlayer player : players) {
            assertFalse(player.isPlaying());
        }
        // Each of the three deliveries created a player, yet none of them plays.
        assertEquals(3, players.size());
        assertTrue(overlays().isEmpty());
        assertFalse(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void settingsScreenChoicesAreWhatTheAlarmUses() throws Exception {
        // Opens the settings from the main screen's menu and finds the preference list inside its
        // fragment.
        Main main = Flow.launch();
        shadowOf(main).clickMenuItem(R.id.setting);
        SettingMain settings = Flow.next(main);
        PreferenceFragment page = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.setframe);
        ListView list = (ListView) page.getView().findViewById(android.R.id.list);
        Flow.idle();

        // The user picks a sound in the system's picker, three volume steps and no vibration.
        Uri picked = Uri.parse("content://media/internal/audio/media/7");
        // The picked sound must be registered like the default one so the ring can play it.
        sound(picked);
        choose(list, page.findPreference("ringtone_change"));
        // Tapping the ringtone row must start the system ringtone picker for a result.
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // Answers the picker as it would on a phone, returning the picked URI.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = (SeekBar) row(list, page.findPreference("seekbar")).findViewById(android.R.id.progress);
        // The bar's range must match the music stream's maximum volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        for (int i = 0; i < 3; i++) {
            // Each key press moves the bar by its key increment, which AbsSeekBar sets to max/20
            // rounded and at least 1, so for a maximum below 30 three presses give 3; key presses
            // count as from the user, so the seek bar preference persists the value.
            volume.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        // Switches vibration off; under the default settings a ring vibrates.
        choose(list, page.findPreference("vivratech"));

        Calendar now = Calendar.getInstance();
        DailyTest.save(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), "Quiet");
        arrive();
        assertTrue(players.get(0).isPlaying());
        assertEquals(DataSource.toDataSource(context, picked), shadowOf(players.get(0)).getDataSource());
        // The ring uses the stored three steps rather than full volume.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    static View row(ListView list, Preference preference) {
        // Only laid-out children are searched; child i is at adapter position
        // getFirstVisiblePosition() + i.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) == preference) {
                return list.getChildAt(i);
            }
        }
        // Thrown when the row is not laid out, for instance when it is scrolled off.
        throw new AssertionError(preference.getKey() + " is not shown");
    }

    static void choose(ListView list, Preference preference) {
        View row = row(list, preference);
        // The click needs the row's adapter position and id, not its child index.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Flow.idle();
    }
}
