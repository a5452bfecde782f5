/*
 * Shows one note passed in the intent: the "Header" and "Body" extras fill the title and the body
 * field. Back opens the note list in ShowPlan and finishes this screen instead of returning to
 * whatever lay below it.
 */
package renmerix.ymtgroup.com.renmerix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

public class NoteShow extends android.support.v7.app.AppCompatActivity{
	private Toolbar toolbar;
	private TextView headerView,titleView;
	private EditText bodyEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shownote);
		headerView=(TextView)findViewById(R.id.shownoteheader);
		bodyEdit=(EditText)findViewById(R.id.shownotebody);
		toolbar=(Toolbar)findViewById(R.id.toolbar);
		titleView=(TextView)findViewById(R.id.titlesave);
		Intent intent = getIntent();
		Bundle extras =intent.getExtras();
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		headerView.setText(extras.getString("Header"));
		bodyEdit.setText(extras.getString("Body"));
		titleView.setText("Plan Note View");
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(NoteShow.this,ShowPlan.class);
		intent.putExtra("sendtoplan", "note");
		startActivity(intent);
		finish();
	}
}
