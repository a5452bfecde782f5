/*
 * Lets the user write a new note or change an existing one, choosing by whether the "Edit"
 * argument contains "edit". In edit mode the fields start from the "Header" and "Body" arguments,
 * and a save updates the row named by "Id". Otherwise the fields start empty, and a save inserts a
 * new row. A successful save opens ShowPlan on its note page and finishes the host activity.
 */
package renmerix.ymtgroup.com.renmerix;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class NoteSaveFragment extends android.support.v4.app.Fragment implements View.OnClickListener{

    private AlarmStore planDb;
    private EditText headerEdit;
    private EditText bodyEdit;
    private Button saveButton;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.notesave,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        headerEdit = (EditText) rootView.findViewById(R.id.noteheaderedt);
        bodyEdit = (EditText) rootView.findViewById(R.id.notebodyedt);
        saveButton = (Button) rootView.findViewById(R.id.notesavebtn);
        planDb = new AlarmStore(getContext());

        saveButton.setOnClickListener(this);

        // The arguments bundle and its "Edit" value must be present, or this line throws; contains
        // matches any value with "edit" inside it.
        if (getArguments().getString("Edit").contains("edit")) {
            headerEdit.setText(getArguments().getString("Header"));
            bodyEdit.setText(getArguments().getString("Body"));
        } else {
            headerEdit.setText(null);
            bodyEdit.setText(null);
        }

    }

    @Override
    public void onClick(View view) {
        if (getArguments().getString("Edit").contains("edit")) {

            // An edit is saved even with empty fields; only new notes are checked for empty text
            // below.
            updateNote(getArguments().getString("Id"), headerEdit.getText().toString(), bodyEdit.getText().toString());
            Intent mainIntent = new Intent(getContext(),ShowPlan.class);
            mainIntent.putExtra("sendtoplan","note");
            startActivity(mainIntent);
            getActivity().finish();

        } else {
            // A new note needs both a non-empty header and a non-empty body, or it only gets a
            // toast.
            if (headerEdit.getText().toString().isEmpty() || bodyEdit.getText().toString().isEmpty()) {
                Toast.makeText(getContext(),
                        "No Save Date", Toast.LENGTH_LONG).show();
            } else {
                insertNote(headerEdit.getText().toString(), bodyEdit.getText().toString());
                Intent mainIntent = new Intent(getContext(),ShowPlan.class);
                mainIntent.putExtra("sendtoplan","note");
                startActivity(mainIntent);
                getActivity().finish();
            }
        }
    }

    public void insertNote(String header,String body){
        planDb.openDatabase();
        planDb.insertNote(header,body);
        planDb.close();
    }

    public void updateNote(String id,String header,String body){
        planDb.openDatabase();
        planDb.updateNote(id,header,body);
        planDb.close();

    }

}
