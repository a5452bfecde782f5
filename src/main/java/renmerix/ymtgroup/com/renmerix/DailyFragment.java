/*
 * Lists the saved daily plans in a single-column grid, sorted by hour and then minute, and hands
 * them to DailyPlanAdapter for display and editing. The list is read once when the activity is
 * created. The floating button opens Savemain to add a plan and finishes the current activity.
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

public class DailyFragment extends android.support.v4.app.Fragment implements
        View.OnClickListener {

    private View rootView;
    private FloatingActionButton addButton;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private AlarmStore database;
    private List<PlanItem> plans;
    private DailyPlanAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.daily_fragment, container, false);
        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        addButton = (FloatingActionButton) rootView.findViewById(R.id.dailyfloat);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.dailyrecycler);

        addButton.setOnClickListener(this);

        layoutManager = new GridLayoutManager(getContext(), 1);

        database = new AlarmStore(getContext());

        // The store is opened for this one read and closed right after, so the list is a snapshot;
        // later edits through the adapter go both to the store and to this same list object.
        database.openDatabase();
        plans = database.getDailyAlarms();
        // Sorting before the adapter is built puts the earliest time of day at position 0, for
        // example 06:30 before 21:00.
        Collections.sort(plans, new PlanComparator(this));
        database.close();

        recyclerView.setLayoutManager(layoutManager);
        adapter = new DailyPlanAdapter(getContext(), plans);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(getContext(), Savemain.class);
        intent.putExtra("Daily","Daily");
        startActivity(intent);
        getActivity().finish();

    }
}
