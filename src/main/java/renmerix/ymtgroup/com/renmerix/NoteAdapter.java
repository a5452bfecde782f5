/*
 * Shows each stored note as a card with its header, body and id, opening the note on a tap and
 * offering edit or delete on a long press. The adapter works on the list it was given, and a
 * delete removes the row from AlarmStore and the item from that list together. Holders read their
 * plan back from the texts bound into their views, and all holders share the one planDb field set
 * during binding.
 */
package renmerix.ymtgroup.com.renmerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder>{

    /**
     * This is the list the caller passed in; deletes remove from it directly.
     */
    private List<PlanItem> plans;
    private View cardView;
    private Context context;
    private LayoutInflater inflater;
    private AlarmStore planDb;

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return makeHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position){
        bindHolder(holder,position);
    }

    public NoteAdapter(Context initialContext,List<PlanItem> initialPlans){
        context = initialContext;
        plans = initialPlans;
        inflater = LayoutInflater.from(initialContext);
    }

    public NoteViewHolder makeHolder(ViewGroup parent, int viewType){

        cardView = inflater.inflate(R.layout.note_card, parent, false);
        NoteViewHolder holder = new NoteViewHolder(cardView);
        return holder;

    }

    public void bindHolder(NoteViewHolder holder, int position){

        // The id is bound as text so the menu actions can read it back.
        holder.headerText.setText(plans.get(position).getHeader());
        holder.bodyText.setText(plans.get(position).getBody());
        holder.idText.setText(String.valueOf(plans.get(position).getId()));
        // planDb is replaced on each bind, and the delete action uses whichever store was set
        // last; it is null until the first bind.
        planDb = new AlarmStore(context);

    }
    @Override
    public int getItemCount() {
        return plans.size();
    }

    /**
     * Each holder registers itself for taps and long presses on the whole card.
     */
    public class NoteViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener, View.OnClickListener, View.OnLongClickListener{
        private TextView headerText,bodyText,idText;

        public NoteViewHolder (View itemView){

            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.notetextheader);
            bodyText = (TextView) itemView.findViewById(R.id.notetextbody);
            idText = (TextView) itemView.findViewById(R.id.idtext);
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);

        }

        @Override
        public boolean onLongClick(View view) {
            final PopupMenu popupMenu = new PopupMenu(context, view);
            popupMenu.inflate(R.menu.note_menu);
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
            // The long press is used up here, so releasing it does not also open the note.
            return true;
        }

        @Override
        public void onClick(View v) {

            // Header and body are passed to NoteShow from the bound texts. The cast that follows
            // needs context to be an Activity, and that activity is then finished.
            Intent gotoNoteShow = new Intent(context,NoteShow.class);
            gotoNoteShow.putExtra("Header",headerText.getText().toString());
            gotoNoteShow.putExtra("Body",bodyText.getText().toString());
            context.startActivity(gotoNoteShow);
            ((Activity) context).finish();

        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            switch (item.getItemId()){
                case R.id.edit:
                    // Edit goes to Savemain with "Edit" set to "edit" and the current id, header
                    // and body, the keys NoteSaveFragment reads in edit mode.
                    Intent gotoEdit = new Intent(context,Savemain.class);
                    gotoEdit.putExtra("Daily","Note");
                    gotoEdit.putExtra("Edit","edit");
                    gotoEdit.putExtra("Id",idText.getText().toString());
                    gotoEdit.putExtra("Header",headerText.getText().toString());
                    gotoEdit.putExtra("Body",bodyText.getText().toString());
                    context.startActivity(gotoEdit);
                    ((Activity) context).finish();
                    break;
                case R.id.delete :
                    // The row is deleted by the id parsed from idText before the list changes; a
                    // non-numeric id throws here.
                    planDb.openDatabase();
                    planDb.deleteNote(Integer.parseInt(idText.getText().toString()));
                    planDb.close();
                    // The position is kept, since the holder has none once its removal is notified.
                    int removed = getAdapterPosition();
                    plans.remove(getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                    notifyItemRangeChanged(removed,plans.size());
                    break;
            }

            return false;
        }
    }
}
