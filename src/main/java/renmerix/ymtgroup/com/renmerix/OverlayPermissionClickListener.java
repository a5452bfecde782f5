/*
 * Opens the system screen where the user grants this app the draw-over-other-apps permission, with
 * the result returned to the Main activity under request code 10101.
 */
package renmerix.ymtgroup.com.renmerix;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

class OverlayPermissionClickListener implements View.OnClickListener{

    final Main activity;

    OverlayPermissionClickListener(Main main){
        activity = main;
    }

    @Override
    public void onClick(View view) {
        Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"+ activity.getPackageName()));
        activity.startActivityForResult(overlayIntent, 10101);
    }
}
