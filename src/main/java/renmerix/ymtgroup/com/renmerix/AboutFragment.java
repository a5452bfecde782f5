/*
 * Shows the about screen and sends its rate button to this app's Play Store page. The layout is
 * inflated in onCreateView and the button is wired in onActivityCreated, which runs after the view
 * exists, so rootView is already set there.
 */
package renmerix.ymtgroup.com.renmerix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class AboutFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.about, container, false);
        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Button button = (Button)rootView.findViewById(R.id.ratebtn);
        // Clearing the transformation method drops the button's default all-caps styling, so its
        // label shows as written in the layout.
        button.setTransformationMethod(null);
        button.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Open this app's page in the Play Store
        openPlayStore();

    }

    private void openPlayStore(){
        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
        startActivity(new Intent(Intent.ACTION_VIEW,uri));
    }

}
