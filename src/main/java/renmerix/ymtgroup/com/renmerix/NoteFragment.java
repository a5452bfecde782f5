/*
 * Lists all notes from AlarmStore in a single-column grid and opens the note editor from the
 * floating button. The notes are read once, synchronously, when the fragment's activity is
 * created. The adapter is given that list to show and to change in place.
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

import java.util.List;

public class NoteFragment extends android.support.v4.app.Fragment implements View.OnClickListener{

    private View rootView;
    private AlarmStore planDb;
    private FloatingActionButton addButton;
    private NoteAdapter adapter;
    private GridLayoutManager layoutManager;
    private RecyclerView recycler;
    private List<PlanItem> plans;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.note_fragment,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        recycler = (RecyclerView) rootView.findViewById(R.id.noterecycler);
        addButton = (FloatingActionButton) rootView.findViewById(R.id.notefloat);

        // A span count of 1 lays the grid out as one column.
        layoutManager = new GridLayoutManager(getContext(),1);
        planDb = new AlarmStore(getContext());

        // The store is opened only for this read and is closed before the list is shown.
        planDb.openDatabase();
        plans = planDb.getNotes();
        planDb.close();

        recycler.setLayoutManager(layoutManager);
        adapter = new NoteAdapter(getContext(),plans);
        recycler.setAdapter(adapter);

        addButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View vw){
        Intent intent = new Intent (getContext(),Savemain.class);
        intent.putExtra("Daily","Note");
        // The "Edit" value holds no "edit", which is the test NoteSaveFragment uses to treat the
        // form as a new note.
        intent.putExtra("Edit","nonono");
        startActivity(intent);
        getActivity().finish();

    }

}
