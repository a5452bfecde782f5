/*
 * Shows the saved importance alarms in a one-column list and opens the entry screen for a new one.
 * onCreateView inflates the layout; onActivityCreated loads the rows through AlarmStore, orders
 * them with PlanTimeComparator, closes the store and hands the in-memory list to
 * ImportanceAdapter.
 */
package renmerix.ymtgroup.com.renmerix;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class ImportanceFragment extends android.support.v4.app.Fragment implements View.OnClickListener{


    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private FloatingActionButton addButton;
    private ImportanceAdapter adapter;
    private List<PlanItem> alarmItems;
    private AlarmStore alarmStore;
    private View rootView;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.importance_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        super.onActivityCreated(savedInstanceState);

        recyclerView=(RecyclerView)rootView.findViewById(R.id.imporrecycler);

        addButton=(FloatingActionButton)rootView.findViewById(R.id.imporfloatbtn);
        addButton.setOnClickListener(this);

        layoutManager=new GridLayoutManager(getContext(),1);

        // The store is closed as soon as the list is read; the adapter opens its own store for
        // later writes.
        alarmStore=new AlarmStore(getContext());
        alarmStore.openDatabase();
        alarmItems=alarmStore.getImportAlarms();
        Collections.sort(alarmItems,new PlanTimeComparator(this));
        alarmStore.close();

        recyclerView.setLayoutManager(layoutManager);
        adapter=new ImportanceAdapter(getContext(),alarmItems);
        recyclerView.setAdapter(adapter);


    }


    @Override
    public void onClick(View v) {
        // Starts Savemain with "Import" under the "Daily" key, then finishes the hosting activity.
        Intent intent=new Intent(getContext(),Savemain.class);
        intent.putExtra("Daily","Import");
        startActivity(intent);
        getActivity().finish();
    }
}
