/*
 * Checks that a Note keeps every field through both a Bundle round trip and clone. Both tests
 * build one fully styled note and compare its text through its serialized string form.
 */
package pl.telroria.stickynoteswidget.data;

import android.os.Bundle;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.telroria.stickynoteswidget.NoteText;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NoteTest {

    /**
     * Every field is set away from its default, and the text gets two differently styled ranges:
     * bold over the first three characters of "styled" and size 33 over the last three.
     */
    private static Note styledNote(Integer id) {
        Note note = new Note();
        note.id = id;
        note.color = 0xFF5FC0CE;
        note.rotation = 270;
        note.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        note.transparency = 40;
        NoteText text = new NoteText();
        // Inserts six characters at position 0, so both style ranges below fall inside the text.
        text.onTextChanged("styled", 0, 0, 6);
        text.setBold(true, 0, 3);
        text.setSize(33, 3, 6);
        note.setText(text);
        return note;
    }

    private static void assertSameNote(Note expected, Note actual) throws Exception {
        assertEquals(expected.id, actual.id);
        assertEquals(expected.color, actual.color);
        assertEquals(expected.rotation, actual.rotation);
        assertEquals(expected.gravity, actual.gravity);
        assertEquals(expected.transparency, actual.transparency);
        // Text is compared through its writeItselfToString form rather than as objects.
        assertEquals(expected.getText().writeItselfToString(), actual.getText().writeItselfToString());
    }

    @Test
    public void bundleFormKeepsEveryField() throws Exception {
        Note note = styledNote(12);
        Bundle bundle = new Bundle();
        // The note writes itself into the given bundle, and readNoteFromBundle builds a separate
        // Note from it.
        note.writeItselfToBundle(bundle);
        assertSameNote(note, Note.readNoteFromBundle(bundle));

        // a note without id reads back with id 0
        Bundle noId = new Bundle();
        styledNote(null).writeItselfToBundle(noId);
        assertEquals(Integer.valueOf(0), Note.readNoteFromBundle(noId).id);
    }

    @Test
    public void cloneCopiesEveryFieldAndTheText() throws Exception {
        Note note = styledNote(7);
        Note copy = note.clone();
        assertSameNote(note, copy);

        // a note that was never given text clones to one with empty text
        Note blank = new Note();
        assertEquals("", blank.clone().getText().getText().toString());
    }
}
