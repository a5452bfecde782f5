/*
 * Shows the settings: a toolbar titled "Setting" above a SettingsFragment placed through the
 * platform fragment manager, not the support one used by the other screens.
 */
package renmerix.ymtgroup.com.renmerix;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SettingMain extends android.support.v7.app.AppCompatActivity {
	private Toolbar toolbar;
	private FrameLayout frame;
	private TextView titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingmain);
		toolbar=(Toolbar)findViewById(R.id.settoolbar);
		titleView=(TextView)findViewById(R.id.titlesave);
		frame=(FrameLayout)findViewById(R.id.setframe);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		titleView.setText("Setting");
		 // replace runs on every onCreate, so a recreated screen gets a fresh fragment in place of
		 // any restored one.
		 getFragmentManager().beginTransaction().replace(R.id.setframe, new SettingsFragment()).commit(); 
	}
}
