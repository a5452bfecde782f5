/*
 * Robolectric tests of notes. write() fills the header and body in an open editor and saves, and
 * create() reaches that editor from home, saves and opens the note list it starts. Notes book no
 * alarms, so the checks look at AlarmStore rows, cards, the NoteShow reading screen, the
 * long-press popup and LineEditText's ruled lines. Unlike the plan lists, the note popup's first
 * item edits and its second deletes.
 */
package renmerix.ymtgroup.com.renmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NoteTest {

    static Savemain write(Savemain editor, String header, String body) {
        ((EditText) editor.findViewById(R.id.noteheaderedt)).setText(header);
        ((EditText) editor.findViewById(R.id.notebodyedt)).setText(body);
        editor.findViewById(R.id.notesavebtn).performClick();
        // The editor is returned rather than the next screen, so a refused save can be checked in
        // place and written again.
        return editor;
    }

    static ShowPlan create(String header, String body) {
        return Flow.next(write(Flow.editor(Flow.list(R.id.notebtn), R.id.notefloat), header, body));
    }

    @Test
    public void noteIsSavedListedAndOpened() {
        ShowPlan list = create("Shopping", "Milk\nBread");
        assertEquals(1, Flow.cards(list, R.id.noterecycler));
        View card = Flow.card(list, R.id.noterecycler, 0);
        assertEquals("Shopping", WeeklyTest.text(card, R.id.notetextheader));

        // A plain tap on the card opens the note for reading.
        card.performClick();
        NoteShow show = Flow.next(list);
        assertEquals("Shopping", ((TextView) show.findViewById(R.id.shownoteheader)).getText().toString());
        assertEquals("Milk\nBread", ((TextView) show.findViewById(R.id.shownotebody)).getText().toString());
    }

    @Test
    public void holdingACardOpensItsMenuOnly() {
        ShowPlan list = create("Hold", "Body");
        View card = Flow.card(list, R.id.noterecycler, 0);
        // A real touch is held for twice the long-press timeout before release. The popup must
        // show, and the release must not also count as a tap that opens the note or closes the
        // list.
        long down = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2, TimeUnit.MILLISECONDS);
        card.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        Flow.idle();

        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(list.isFinishing());
    }

    @Test
    public void noteWithoutHeaderOrBodyIsRefused() {
        Savemain editor = write(Flow.editor(Flow.list(R.id.notebtn), R.id.notefloat), "", "Body");
        assertEquals("No Save Date", ShadowToast.getTextOfLatestToast());
        // The toast record is cleared so the next check sees only the toast from the empty body.
        ShadowToast.reset();
        write(editor, "Header", "");
        assertEquals("No Save Date", ShadowToast.getTextOfLatestToast());
        assertTrue(Flow.read(AlarmStore::getNotes).isEmpty());
    }

    @Test
    public void editUpdatesTheSameRowAndDeleteRemovesIt() {
        // Saved first, this note gets id 1 and shows as the first card, so the edit below must
        // change it in place.
        create("Plan", "Old");
        ShowPlan list = create("Other", "Keep");
        Flow.popup(Flow.card(list, R.id.noterecycler, 0), 0);
        Savemain editor = Flow.next(list);
        // The popup's first item opens the editor filled with the chosen note's text.
        assertEquals("Old", ((TextView) editor.findViewById(R.id.notebodyedt)).getText().toString());

        list = Flow.next(write(editor, "Plan", "New"));
        List<PlanItem> notes = Flow.read(AlarmStore::getNotes);
        assertEquals(2, notes.size());
        // There are still two rows and the same id 1, so saving an edited note updates its row
        // instead of adding one.
        assertEquals(1, notes.get(0).getId());
        assertEquals("Plan New", notes.get(0).getHeader() + " " + notes.get(0).getBody());
        assertEquals("New", WeeklyTest.text(Flow.card(list, R.id.noterecycler, 0), R.id.notetextbody));

        // The second popup item deletes the note, leaving only "Other".
        Flow.popup(Flow.card(list, R.id.noterecycler, 0), 1);
        notes = Flow.read(AlarmStore::getNotes);
        assertEquals(1, notes.size());
        assertEquals("Other", notes.get(0).getHeader());
        assertEquals(1, Flow.cards(list, R.id.noterecycler));
    }

    @Test
    public void backFromEditorsAndNoteOpensTheirList() {
        int[] buttons = {R.id.dailybtn, R.id.weeklybtn, R.id.importancebtn, R.id.notebtn};
        int[] floats = {R.id.dailyfloat, R.id.weeklyfloat, R.id.imporfloatbtn, R.id.notefloat};
        Class<?>[] lists = {DailyFragment.class, WeeklyFragment.class, ImportanceFragment.class, NoteFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            Savemain editor = Flow.editor(Flow.list(buttons[i]), floats[i]);
            // Back from each kind's editor must open the list for that kind.
            editor.onBackPressed();
            assertTrue(lists[i].isInstance(HomeTest.shownFragment(Flow.next(editor), R.id.showplanframe)));
        }

        ShowPlan list = create("A", "B");
        Flow.card(list, R.id.noterecycler, 0).performClick();
        NoteShow show = Flow.next(list);
        show.onBackPressed();
        assertTrue(HomeTest.shownFragment(Flow.next(show), R.id.showplanframe) instanceof NoteFragment);
    }

    @Test
    public void noteBodiesAreRuledLines() {
        ShowPlan list = create("Lines", "one\ntwo");
        Flow.card(list, R.id.noterecycler, 0).performClick();
        LineEditText body = (LineEditText) Flow.next(list).findViewById(R.id.shownotebody);
        // The editor's body field must also be a LineEditText.
        assertTrue(Flow.editor(list, R.id.notefloat).findViewById(R.id.notebodyedt) instanceof LineEditText);

        final int[] lines = {0};
        // Only drawLine calls are counted, so the bitmap's size does not change the count.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines[0]++;
            }
        };
        body.draw(canvas);
        assertTrue(body.getHeight() > 0);
        // Expects one rule per line height, or one per text line if there are more. For example, a
        // view 300 pixels high with 50-pixel lines needs six rules even for two text lines.
        assertEquals(Math.max(body.getHeight() / body.getLineHeight(), body.getLineCount()), lines[0]);
    }
}
