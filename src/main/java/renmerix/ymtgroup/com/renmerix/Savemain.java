/*
 * Hosts one save form picked by the "Daily" extra: a value containing Daily, Weekly, Import or
 * Note shows the daily, weekly, important or note form, checked in that order. The note form gets
 * the intent's extras as its arguments, with "Edit" set to "edit" for an existing note or "nonono"
 * for a new one. Back starts ShowPlan with the matching list and finishes this screen.
 */
package renmerix.ymtgroup.com.renmerix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Savemain extends android.support.v7.app.AppCompatActivity {
	private Toolbar toolbar;
	private FrameLayout container;
	private TextView titleView;
	private Bundle extras ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savemain);
		toolbar=(Toolbar)findViewById(R.id.savemaintoolbar);
		container=(FrameLayout)findViewById(R.id.savemainframe);	
		titleView = (TextView)findViewById(R.id.titlesave);
		Fragment fragment;
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		extras =getIntent().getExtras();
		FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
		// All four fragments are added under the same tag, "savemaindaily". A recreated screen
		// already holds its restored form, so none is added then.
		if(extras.getString("Daily").contains("Daily")){
			titleView.setText("Daily Plan Save ");
			fragment=new DailySaveFragment();
			if(savedInstanceState==null) fm.add(R.id.savemainframe, fragment,"savemaindaily");
			fm.commit();
		}else if(extras.getString("Daily").contains("Weekly")){
			titleView.setText("Weekly Plan Save ");
			fragment=new WeeklySaveFragment();
			if(savedInstanceState==null) fm.add(R.id.savemainframe, fragment,"savemaindaily");
			fm.commit();	
		}else if(extras.getString("Daily").contains("Import")){
			titleView.setText("Important Plan Save ");
			fragment=new ImportFragment();
			if(savedInstanceState==null) fm.add(R.id.savemainframe, fragment,"savemaindaily");
			fm.commit();
		}else if(extras.getString("Daily").contains("Note")){
			titleView.setText("Plan Note Save");
			// the intent's own extras are handed on as the fragment's arguments
			Bundle bundle=extras;
			// A note intent must also carry "Edit"; any value containing "edit" opens the stored
			// note with its Id, Header and Body.
			if(extras.getString("Edit").contains("edit")){
				bundle.putString("Edit", "edit");
				bundle.putString("Id", extras.getString("Id"));
				bundle.putString("Header", extras.getString("Header"));
				bundle.putString("Body", extras.getString("Body"));
				fragment=new NoteSaveFragment();
				fragment.setArguments(bundle);
				if(savedInstanceState==null) fm.add(R.id.savemainframe, fragment,"savemaindaily");
				fm.commit();
			}else{
				// A new note: "Edit" is overwritten with "nonono", so the fragment sees a value
				// without "edit".
				bundle.putString("Edit","nonono");
				fragment=new NoteSaveFragment();
				fragment.setArguments(bundle);
				if(savedInstanceState==null) fm.add(R.id.savemainframe, fragment,"savemaindaily");
				fm.commit();
			}
		}
	}
	@Override
	public void onBackPressed() {
		// Maps Daily, Weekly, Import and Note to the ShowPlan values daily, weekly, importance and
		// note; any other value leaves back doing nothing.
		if(extras.getString("Daily").contains("Daily")){
			Intent intent = new Intent(Savemain.this,ShowPlan.class);
			intent.putExtra("sendtoplan", "daily");
			startActivity(intent);
			finish();
		}else if(extras.getString("Daily").contains("Weekly")){
			Intent intent = new Intent(Savemain.this,ShowPlan.class);
			intent.putExtra("sendtoplan", "weekly");
			startActivity(intent);
			finish();
		}else if(extras.getString("Daily").contains("Import")){
			Intent intent = new Intent(Savemain.this,ShowPlan.class);
			intent.putExtra("sendtoplan", "importance");
			startActivity(intent);
			finish();
		}else if(extras.getString("Daily").contains("Note")){
			Intent intent = new Intent(Savemain.this,ShowPlan.class);
			intent.putExtra("sendtoplan", "note");
			startActivity(intent);
			finish();
		}
	}
}
