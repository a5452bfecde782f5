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

/**
 * Shows every stored plan in one column, sorted by day, then hour, then minute; the floating
 * button leaves for the screen that creates a plan.
 */
public class WeeklyFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
    private View view;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private WeeklyAdapter adapter;
    private List<PlanItem> plans;
    private AlarmStore store;
    private FloatingActionButton floatButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.weekly_fragment, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here rather than when the view is built, so this relies on the view
        // that onCreateView stored.
        recyclerView = (RecyclerView) view.findViewById(R.id.weeklyrecycler);
        floatButton = (FloatingActionButton) view.findViewById(R.id.weeklyfloat);
        floatButton.setOnClickListener(this);
        layoutManager = new GridLayoutManager(getContext(), 1);
        store = new AlarmStore(getContext());

        store.openDatabase();
        plans = store.getWeeklyAlarms();

        // The sort must finish before close, and it changes the list the adapter is given, so
        // rows show in day, hour and minute order.
        Collections.sort(plans, new WeeklyPlanComparator());
        store.close();

        recyclerView.setLayoutManager(layoutManager);

        adapter = new WeeklyAdapter(getContext(), plans);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), Savemain.class);
        // The "Daily" extra carries the value "Weekly" so Savemain opens the weekly form.
        intent.putExtra("Daily", "Weekly");
        startActivity(intent);
        // Finishing the host stops it from staying under the save screen on the back stack.
        getActivity().finish();
    }
}
