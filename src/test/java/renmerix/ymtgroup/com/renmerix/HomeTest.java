package renmerix.ymtgroup.com.renmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertNotNull(dialog.findViewById(R.id.openpermis));
    }
}
