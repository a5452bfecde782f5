/*
 * Robolectric tests of the home screen, reached from the launcher intent. They check its four
 * buttons, toolbar menu, ad view and overlay-permission dialog, and the screens each one opens.
 * The dialog appears only while drawing over other apps is not granted. Setting the grant in
 * ShadowSettings before or after launch decides whether the dialog is never shown or is dismissed.
 * shownFragment is shared with NoteTest to tell which list a ShowPlan hosts.
 */
package renmerix.ymtgroup.com.renmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherOpensHomeWithButtonsMenuAdAndPermissionDialog() {
        Main main = Flow.launch();

        assertEquals("Daily", ((Button) main.findViewById(R.id.dailybtn)).getText().toString());
        assertEquals("Weekly", ((Button) main.findViewById(R.id.weeklybtn)).getText().toString());
        assertEquals("Importance", ((Button) main.findViewById(R.id.importancebtn)).getText().toString());
        assertEquals("Note", ((Button) main.findViewById(R.id.notebtn)).getText().toString());
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.maintbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.about));
        assertNotNull(toolbar.getMenu().findItem(R.id.setting));
        assertTrue(main.findViewById(R.id.adsview) instanceof AdView);

        // Overlay drawing is not granted at this point, so launch shows the permission dialog, and
        // the dialog cannot be cancelled.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertNotNull(dialog.findViewById(R.id.openpermis));
    }

    @Test
    public void permissionButtonAsksForOverlayAndGrantDismissesDialog() {
        Main main = Flow.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.openpermis).performClick();

        // The button starts the system overlay settings screen for this package and expects a
        // result under request code 10101.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(Uri.parse("package:renmerix.ymtgroup.com.renmerix"), request.intent.getData());
        assertEquals(10101, request.requestCode);

        // Back without granting: the dialog stays.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(dialog.isShowing());

        // With the grant recorded, the next returned result must close the dialog.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noDialogOnceOverlayIsGranted() {
        // When the grant is set before launch, Main never shows the dialog.
        ShadowSettings.setCanDrawOverlays(true);
        Flow.launch();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachButtonOpensItsList() {
        int[] buttons = {R.id.dailybtn, R.id.weeklybtn, R.id.importancebtn, R.id.notebtn};
        String[] titles = {"Daily Plan Alarm", "Weekly Plan Alarm", "Important Plan Alarm", "Plan Note"};
        Class<?>[] lists = {DailyFragment.class, WeeklyFragment.class, ImportanceFragment.class, NoteFragment.class};
        Main main = Flow.launch();
        // One home screen serves all four clicks, and Flow.next takes each newly started ShowPlan
        // in turn.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            ShowPlan plan = Flow.next(main);
            assertEquals(titles[i], ((TextView) plan.findViewById(R.id.showplantitle)).getText().toString());
            assertTrue(lists[i].isInstance(shownFragment(plan, R.id.showplanframe)));
        }
    }

    @Test
    public void menuOpensAboutAndSettings() {
        Main main = Flow.launch();
        shadowOf(main).clickMenuItem(R.id.about);
        ShowPlan about = Flow.next(main);
        assertEquals("About", ((TextView) about.findViewById(R.id.showplantitle)).getText().toString());
        assertTrue(shownFragment(about, R.id.showplanframe) instanceof AboutFragment);

        shadowOf(main).clickMenuItem(R.id.setting);
        SettingMain settings = Flow.next(main);
        // The settings screen hosts a platform fragment, so the framework fragment manager is
        // queried rather than the support one.
        assertTrue(settings.getFragmentManager().findFragmentById(R.id.setframe) instanceof SettingsFragment);
    }

    @Test
    public void rateButtonOpensThisAppsStorePage() {
        Main main = Flow.launch();
        shadowOf(main).clickMenuItem(R.id.about);
        ShowPlan about = Flow.next(main);
        about.findViewById(R.id.ratebtn).performClick();

        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The store link must carry this app's package name as its id.
        assertEquals("http://play.google.com/store/apps/details?id=renmerix.ymtgroup.com.renmerix", view.getDataString());
    }

    static Fragment shownFragment(AppCompatActivity activity, int frame) {
        // Looks the fragment up by its container id in the support fragment manager, which gives
        // null when nothing is attached there.
        return activity.getSupportFragmentManager().findFragmentById(frame);
    }
}
