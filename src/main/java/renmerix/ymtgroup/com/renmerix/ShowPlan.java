/*
 * Shows one list screen chosen by the "sendtoplan" extra: daily, weekly, importance, note or about
 * each put their fragment into the frame and set the matching title. Every caller shown sets that
 * extra before starting this activity.
 */
package renmerix.ymtgroup.com.renmerix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ShowPlan extends android.support.v7.app.AppCompatActivity {
private Toolbar toolbar;
private FrameLayout container;
private TextView titleView;
private Fragment fragment;
private Bundle extras;
private static ShowPlan instance;
public static ShowPlan getInstance(){
	return instance;
}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showplan);
		toolbar=(Toolbar)findViewById(R.id.showplantoolbar);
		container=(FrameLayout)findViewById(R.id.showplanframe);
		titleView=(TextView)findViewById(R.id.showplantitle);
		extras = getIntent().getExtras();
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
		// Checked with contains in this order, so the first matching key wins; a value with none
		// of them leaves the frame empty.
		if(extras.getString("sendtoplan").contains("daily")){
			titleView.setText("Daily Plan Alarm");
			fragment=new DailyFragment();
			// All five fragments share the tag "daily", so a lookup by that tag finds whichever
			// one is showing; replace also swaps out a fragment restored after recreation.
			fm.replace(R.id.showplanframe, fragment,"daily");
			fm.commit();
		}else if(extras.getString("sendtoplan").contains("weekly")){
			titleView.setText("Weekly Plan Alarm");
			fragment=new WeeklyFragment();
			fm.replace(R.id.showplanframe, fragment,"daily");
			fm.commit();	
		}else if(extras.getString("sendtoplan").contains("importance")){
			titleView.setText("Important Plan Alarm");
			fragment=new ImportanceFragment();
			fm.replace(R.id.showplanframe, fragment,"daily");
			fm.commit();	
		}else if(extras.getString("sendtoplan").contains("note")){
			titleView.setText("Plan Note");
			fragment=new NoteFragment();
			fm.replace(R.id.showplanframe, fragment,"daily");
			fm.commit();	
		}else if(extras.getString("sendtoplan").contains("about")){
			titleView.setText("About");
			fragment =new AboutFragment();
			fm.replace(R.id.showplanframe,fragment,"daily");
			fm.commit();
		}
	}
}
