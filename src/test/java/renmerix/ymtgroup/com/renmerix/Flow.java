package renmerix.ymtgroup.com.renmerix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Drives the app as a user does: from the launcher, then to whatever screen was started. */
final class Flow {

    private Flow() {
    }

    static Main launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (Main) start(launch);
    }

    /** Opens the screen that the given one started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return (T) start(intent);
    }

    /** Home screen, then the list behind one of its buttons. */
    static ShowPlan list(int button) {
        Main main = launch();
        main.findViewById(button).performClick();
        return next(main);
    }

    /** A list's floating button, then the editor it opens. */
    static Savemain editor(ShowPlan list, int floatButton) {
        list.findViewById(floatButton).performClick();
        return next(list);
    }

    static View card(Activity list, int recycler, int position) {
        idle();
        return ((RecyclerView) list.findViewById(recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    static int cards(Activity list, int recycler) {
        idle();
        return ((RecyclerView) list.findViewById(recycler)).getAdapter().getItemCount();
    }

    /** A user's tap on a switch: pressed while it toggles. */
    static void tap(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    /** Long press on a card, then the popup's item at the given index. */
    static void popup(View card, int index) {
        card.performLongClick();
        idle();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
        idle();
    }

    /**
     * Twenty rows, the first switched off on its card; then, scrolling down the list and back a
     * little at a time, each card's switch shows its own row's on/off.
     */
    static void assertSwitchesFollowRows(BiConsumer<AlarmStore, Integer> insert, int button, int recycler, int onOff,
            Function<AlarmStore, List<PlanItem>> rows) {
        read(store -> {
            for (int i = 0; i < 20; i++) {
                insert.accept(store, i);
            }
            return null;
        });
        ShowPlan list = list(button);
        tap(card(list, recycler, 0).findViewById(onOff));
        Map<String, String> stored = new HashMap<>();
        for (PlanItem row : read(rows)) {
            stored.put(String.valueOf(row.getId()), row.getOnOff());
        }
        RecyclerView cards = (RecyclerView) list.findViewById(recycler);
        for (int step = 0; step < 60; step++) {
            cards.scrollBy(0, step < 30 ? 100 : -100);
            idle();
            for (int i = 0; i < cards.getChildCount(); i++) {
                View card = cards.getChildAt(i);
                String id = ((TextView) card.findViewById(R.id.idtext)).getText().toString();
                assertEquals(stored.get(id), String.valueOf(((Checkable) card.findViewById(onOff)).isChecked()));
            }
        }
    }

    static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** Reads the app's database through AlarmStore, opened and closed around the query. */
    static <T> T read(Function<AlarmStore, T> query) {
        AlarmStore store = new AlarmStore(RuntimeEnvironment.getApplication());
        store.openDatabase();
        try {
            return query.apply(store);
        } finally {
            store.close();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
