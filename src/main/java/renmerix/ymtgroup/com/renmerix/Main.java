/*
 * Opens the app's screens: each of the four buttons and the About menu item start ShowPlan with a
 * "sendtoplan" value that picks its content, and Settings starts SettingMain. On Android M and
 * later, onCreate checks the draw-over-apps permission that the alarm windows need. If it is
 * missing, onCreate shows a dialog that cannot be cancelled, whose button is handled by
 * OverlayPermissionClickListener. onActivityResult closes that dialog once the permission is
 * granted, and a banner ad is loaded on creation.
 */
package renmerix.ymtgroup.com.renmerix;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Main extends android.support.v7.app.AppCompatActivity implements View.OnClickListener{
	private Toolbar toolbar;
	private Intent planIntent;
	private Button dailyButton,weeklyButton,importanceButton,noteButton;
	private AdView adView;
	private AdRequest adRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		if(checkOverlayPermission()){
			
		}
		adView=(AdView)findViewById(R.id.adsview);
		adRequest=new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		toolbar=(Toolbar)findViewById(R.id.maintbar);
		dailyButton=(Button)findViewById(R.id.dailybtn);
		weeklyButton=(Button)findViewById(R.id.weeklybtn);
		importanceButton=(Button)findViewById(R.id.importancebtn);
		noteButton=(Button)findViewById(R.id.notebtn);
		// A null transformation turns off the default all-caps display, so the labels show as
		// written.
		dailyButton.setTransformationMethod(null);
		weeklyButton.setTransformationMethod(null);
		importanceButton.setTransformationMethod(null);
		noteButton.setTransformationMethod(null);
		// One intent is reused; each putExtra overwrites "sendtoplan", so each start carries the
		// value set just before it.
		planIntent=new Intent(Main.this,ShowPlan.class);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		dailyButton.setOnClickListener(this);
		weeklyButton.setOnClickListener(this);
		importanceButton.setOnClickListener(this);
		noteButton.setOnClickListener(this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.about:
			planIntent.putExtra("sendtoplan","about");
			startActivity(planIntent);
			break;
		case R.id.setting:
			startActivity(new Intent(Main.this,SettingMain.class));
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dailybtn:
			planIntent.putExtra("sendtoplan","daily");
			startActivity(planIntent);
			break;
		case R.id.weeklybtn:
			planIntent.putExtra("sendtoplan","weekly");
			startActivity(planIntent);
			break;
		case R.id.importancebtn:
			planIntent.putExtra("sendtoplan","importance");
			startActivity(planIntent);
			break;
		case R.id.notebtn:
			planIntent.putExtra("sendtoplan","note");
			startActivity(planIntent);
			break;
		default:
			break;
		}
	}
	/**
	 * Below M the permission is granted at install, so true is returned without a check.
	 */
	public boolean checkOverlayPermission(){
		boolean permit = true;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if(!Settings.canDrawOverlays(this)){
				permit = false;
				showPermissionDialog();
			}
		}
		return permit;
	}
	
	private Dialog permitDialog;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The dialog is not cancelable, so it stays open until a result for request code 10101
		// arrives with the permission granted; a refusal leaves it open.
		if(requestCode == 10101){
			if(Settings.canDrawOverlays(this)){
				permitDialog.dismiss();
			}
		}
	}
	public void showPermissionDialog(){
		permitDialog = new Dialog(this);
		permitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		permitDialog.setContentView(R.layout.dialogbox
				);
		permitDialog.setCancelable(false);
		Button btn =(Button)permitDialog.findViewById(R.id.openpermis);
		btn.setOnClickListener(new OverlayPermissionClickListener(Main.this));
		permitDialog.show();
	}
}
