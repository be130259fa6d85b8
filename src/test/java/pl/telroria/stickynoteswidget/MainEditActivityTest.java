/*
 * Drives MainEditActivity as a user would, starting from a placed 2x2 widget's tap and working
 * through its spinners, toggles, colour picker, back and save buttons. Each test checks both the
 * edit text and the note that Save writes. open places a widget and opens the editor, reopen opens
 * it again on the same widget id, and recreate rebuilds it as a rotation would. Every helper reads
 * the current editor field, so one of those must run before any view lookup. Styles are checked
 * through NoteText's JSON, which holds one array entry per character.
 */
package pl.telroria.stickynoteswidget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import pl.telroria.colorpicker.ColorPickerDialog;
import pl.telroria.colorpicker.HsvView;
import pl.telroria.stickynoteswidget.data.Note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainEditActivityTest extends AppTestBase {

    /**
     * The colour found at position 10 of the text colour spinner, as the text colour test asserts.
     */
    private static final int RED = 0xFFA60000;

    private ActivityController<MainEditActivity> controller;
    private MainEditActivity editor;
    private int widgetId;

    private MainEditActivity open() {
        // A widget placed here has no stored note yet, so the editor opens on a new note.
        widgetId = place(WidgetReceiver.Receiver2x2.class);
        return reopen();
    }

    private MainEditActivity reopen() {
        controller = openEditor(widgetId);
        editor = controller.get();
        return editor;
    }

    /** Recreates the editor as a rotation of the device does. */
    private void recreate() {
        // The controller keeps the saved state across the rebuild, but the field must be pointed
        // at the new activity before views are read again.
        controller.recreate();
        editor = controller.get();
        idle();
    }

    /** The note colour's picker, opened from the spinner's last entry. */
    private ColorPickerDialog notePicker() {
        // Tag "0" belongs to the note colour picker and tag "1" to the text colour picker, as the
        // colour tests find them.
        return (ColorPickerDialog) editor.getSupportFragmentManager().findFragmentByTag("0");
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) editor.findViewById(id);
    }

    private BetterEditText noteText() {
        return view(R.id.main_note_edit_text);
    }

    private void type(String s) {
        noteText().getText().append(s);
    }

    private void select(int start, int end) {
        noteText().requestFocus();
        // Robolectric's activity reports only the focus that the test gives it
        shadowOf(editor).setCurrentFocus(noteText());
        noteText().setSelection(start, end);
    }

    /** A user's pick: the touch that opens the spinner, then the entry. */
    private void pick(int spinnerId, int position) {
        Spinner spinner = view(spinnerId);
        // The ACTION_UP touch reaches the spinner before the entry does, so the pick arrives the
        // way a user's tap on the list would.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        spinner.setSelection(position);
        idle();
    }

    private Note save() throws Exception {
        view(R.id.main_action_save).performClick();
        // Reads back by the widget id, which gives what Save wrote, or null when no row was
        // written.
        return dao().queryForId(widgetId);
    }

    private static JSONObject stored(Note note) throws Exception {
        // NoteText writes itself as JSON with arrays for bold, italic, underline, size and color,
        // each holding one value per character.
        return new JSONObject(note.getText().writeItselfToString());
    }

    @Test
    public void opensOnTheStoredNote() throws Exception {
        widgetId = place(WidgetReceiver.Receiver2x2.class);
        NoteText text = text("hello");
        text.setItalic(true, 0, 5);
        Note note = store(widgetId, text, Gravity.CENTER, 180);
        // store fills only text, gravity and rotation, so colour and transparency are written onto
        // the row afterwards.
        note.color = MainEditActivity.DEFAULT_COLORS[5];
        note.transparency = 30;
        dao().update(note);

        reopen();
        assertEquals("hello", noteText().getText().toString());
        assertTrue(((ToggleButton) view(R.id.main_toggle_italic)).isChecked());
        assertEquals(MainEditActivity.DEFAULT_COLORS[5], ((Spinner) view(R.id.main_spinner_color)).getSelectedItem());
        // The stored CENTER is split over the two alignment spinners into its horizontal and
        // vertical parts.
        assertEquals(Gravity.CENTER_HORIZONTAL, ((Spinner) view(R.id.main_spinner_horizontal_align)).getSelectedItem());
        assertEquals(Gravity.CENTER_VERTICAL, ((Spinner) view(R.id.main_spinner_vertical_align)).getSelectedItem());
        assertEquals(30, ((Spinner) view(R.id.main_spinner_transparency)).getSelectedItem());
        assertEquals(180, ((Spinner) view(R.id.main_spinner_rotation)).getSelectedItem());
        // The rotation is applied to the edit text itself, not only shown in its spinner.
        assertEquals(180f, noteText().getRotation(), 0f);
    }

    @Test
    public void newNoteTakesTheRememberedDefaults() throws Exception {
        NotesApplication notesApp = (NotesApplication) app;
        // The application remembers the last text size, text colour, note colour and transparency
        // step, and a new note starts from them.
        notesApp.textSize = 40;
        notesApp.textColor = MainEditActivity.DEFAULT_TEXT_COLORS[6];
        notesApp.textBackground = MainEditActivity.DEFAULT_COLORS[7];
        notesApp.noteTransparency = 3;

        open();
        assertEquals(40, ((Spinner) view(R.id.main_spinner_text_size)).getSelectedItem());
        assertEquals(MainEditActivity.DEFAULT_TEXT_COLORS[6], ((Spinner) view(R.id.main_spinner_text_color)).getSelectedItem());
        Note saved = save();
        assertEquals(MainEditActivity.DEFAULT_COLORS[7], saved.color);
        // The remembered noteTransparency counts steps of ten, so 3 is saved as 30.
        assertEquals(30, saved.transparency);
        // The remembered size and colour reach the note's characters; index 0 is checked in the
        // saved JSON.
        assertEquals(40, stored(saved).getJSONArray("size").getInt(0));
        assertEquals(MainEditActivity.DEFAULT_TEXT_COLORS[6], stored(saved).getJSONArray("color").getInt(0));
    }

    @Test
    public void typedTextIsSaved() throws Exception {
        open();
        type("Call mum");
        assertEquals("Call mum", save().getText().getText().toString());
    }

    @Test
    public void styleTogglesStyleTheSelectionOrAllText() throws Exception {
        open();
        type("abcd");
        // Each toggle gets its selection set just before the click. select(1, 3) covers characters
        // 1 and 2, which gives [0,1,1,0].
        select(1, 3);
        view(R.id.main_toggle_bold).performClick();
        select(1, 3);
        view(R.id.main_toggle_italic).performClick();
        // An empty selection styles the whole text, so underline covers all four characters.
        select(4, 4);
        view(R.id.main_toggle_underline).performClick();

        JSONObject saved = stored(save());
        assertEquals("[0,1,1,0]", saved.getJSONArray("bold").toString());
        assertEquals("[0,1,1,0]", saved.getJSONArray("italic").toString());
        assertEquals("[1,1,1,1]", saved.getJSONArray("underline").toString());
    }

    @Test
    public void textSizeSizesTheSelectionAndIsRemembered() throws Exception {
        open();
        type("abcd");
        select(2, 4);
        // Position 29 holds size 30. Only characters 2 and 3 take it; the others keep the 25 the
        // new note started with, and 30 becomes the remembered size.
        pick(R.id.main_spinner_text_size, 29);

        assertEquals("[25,25,30,30]", stored(save()).getJSONArray("size").toString());
        assertEquals(30, ((NotesApplication) app).textSize);
    }

    @Test
    public void textColourColoursTheSelectionAndItsLastEntryOpensThePicker() {
        open();
        type("abcd");
        select(0, 1);
        pick(R.id.main_spinner_text_color, 10);
        // Only character 0 gets the picked colour, and character 1 keeps black.
        assertEquals(RED, noteTextColor(0));
        assertEquals(Color.BLACK, noteTextColor(1));

        // The entry one past the default colours opens a picker tagged "1" instead of colouring
        // the text.
        pick(R.id.main_spinner_text_color, MainEditActivity.DEFAULT_TEXT_COLORS.length);
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("1"));
    }

    private int noteTextColor(int index) {
        return noteText().getText().getSpans(index, index + 1, ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void noteColourSetsTheBackgroundAndItsLastEntryOpensThePicker() throws Exception {
        open();
        pick(R.id.main_spinner_color, 3);
        // Position 3 is saved as DEFAULT_COLORS[3].
        assertEquals(MainEditActivity.DEFAULT_COLORS[3], save().color);

        reopen();
        pick(R.id.main_spinner_color, MainEditActivity.DEFAULT_COLORS.length);
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("0"));
    }

    @Test
    public void colourPickerReportsTheColourChosenByTouchOrDigits() throws Exception {
        open();
        pick(R.id.main_spinner_color, MainEditActivity.DEFAULT_COLORS.length);
        ColorPickerDialog picker = notePicker();
        EditText digits = picker.getDialog().findViewById(R.id.colorpicker_argb_text);
        HsvView hsv = picker.getDialog().findViewById(R.id.colorpicker_hsv_view);

        // Six hex digits without alpha, typed in lower case; the field keeps them exactly as
        // typed.
        digits.setText("00a0ff");
        assertEquals("00a0ff", digits.getText().toString());

        // A touch at the top middle of the HsvView must give a hue near 90 degrees, read back from
        // the digits; the check allows 2 degrees either way.
        int c = hsv.getWidth() / 2;
        hsv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c, 2, 0));
        float[] hsvColour = new float[3];
        Color.colorToHSV(Color.parseColor("#" + digits.getText()), hsvColour);
        assertEquals(90f, hsvColour[0], 2f);

        // A press at the centre followed by a move to the bottom left corner must end on black,
        // shown as six zeros.
        hsv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c, c, 0));
        hsv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, hsv.getHeight(), 0));
        assertEquals("000000", digits.getText().toString());

        // Upper-case digits are accepted too. Saving them gives 0xFF00A0FF, so the colour comes
        // back with full alpha.
        digits.setText("00A0FF");
        picker.getDialog().findViewById(R.id.colorpicker_save_button).performClick();
        assertEquals(0xFF00A0FF, save().color);
    }

    @Test
    public void colourPickerOpenedOnBlackReportsBlackWhenSavedUnchanged() throws Exception {
        open();
        // Picking position 4 first sets the colour the picker opens on; saving it unchanged must
        // report exactly Color.BLACK.
        pick(R.id.main_spinner_color, 4);
        pick(R.id.main_spinner_color, MainEditActivity.DEFAULT_COLORS.length);
        ColorPickerDialog picker = notePicker();
        picker.getDialog().findViewById(R.id.colorpicker_save_button).performClick();
        assertEquals(Color.BLACK, save().color);
    }

    @Test
    public void alignmentSpinnersSetTheGravity() throws Exception {
        open();
        pick(R.id.main_spinner_horizontal_align, 2);
        pick(R.id.main_spinner_vertical_align, 1);
        // Horizontal position 2 gives RIGHT and vertical position 1 gives CENTER_VERTICAL. Both
        // are combined into one gravity on the edit text and on the saved note.
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.RIGHT, noteText().getGravity());
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.RIGHT, save().gravity);
    }

    @Test
    public void transparencySpinnerSetsTransparency() throws Exception {
        open();
        // Position 10 saves transparency 100 and remembers step 10, so each position is worth ten.
        pick(R.id.main_spinner_transparency, 10);
        assertEquals(100, save().transparency);
        assertEquals(10, ((NotesApplication) app).noteTransparency);
    }

    @Test
    public void rotationTurnsTheTextAndGravityFollows() throws Exception {
        open();
        pick(R.id.main_spinner_rotation, 1);
        assertEquals(90f, noteText().getRotation(), 0f);
        // At 90 degrees, the new note's TOP|LEFT is shown as BOTTOM|LEFT inside the turned edit
        // text.
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, noteText().getGravity());
        assertEquals(90, save().rotation);
    }

    @Test
    public void gravityIsMappedIntoTheTurnedText() throws Exception {
        // stored gravity, then the edit text's gravity at 0, 90, 180 and 270
        int[][] cases = {
                {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.LEFT, Gravity.BOTTOM | Gravity.LEFT,
                        Gravity.BOTTOM | Gravity.RIGHT, Gravity.TOP | Gravity.RIGHT},
                {Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        Gravity.CENTER_VERTICAL | Gravity.RIGHT, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                        Gravity.CENTER_VERTICAL | Gravity.LEFT},
        };
        widgetId = place(WidgetReceiver.Receiver2x2.class);
        for (int[] c : cases) {
            for (int r = 0; r < 4; r++) {
                // Each pass overwrites the same widget's note and opens a new editor on it. The
                // stored gravity must reach the edit text turned by r quarter turns: for example,
                // BOTTOM|CENTER_HORIZONTAL at 90 becomes CENTER_VERTICAL|RIGHT.
                store(widgetId, text("x"), c[0], r * 90);
                reopen();
                assertEquals("rotation " + r * 90, c[r + 1], noteText().getGravity());
            }
        }
    }

    @Test
    public void cursorShowsTheStyleOfItsRange() throws Exception {
        widgetId = place(WidgetReceiver.Receiver2x2.class);
        NoteText text = text("abcd");
        text.setBold(true, 2, 4);
        text.setSize(30, 2, 4);
        text.setColor(RED, 2, 4);
        store(widgetId, text, Gravity.TOP | Gravity.LEFT, 0);
        reopen();

        select(2, 4);
        // The selection reaches the editor through BetterEditText's listener; idling runs any
        // posted work before the controls are read.
        idle();
        assertTrue(((ToggleButton) view(R.id.main_toggle_bold)).isChecked());
        assertEquals(30, ((Spinner) view(R.id.main_spinner_text_size)).getSelectedItem());
        assertEquals(RED, ((Spinner) view(R.id.main_spinner_text_color)).getSelectedItem());

        select(0, 1);
        idle();
        assertFalse(((ToggleButton) view(R.id.main_toggle_bold)).isChecked());
        // Character 0 carries no bold and the default size, so the controls show bold off and size
        // 20.
        assertEquals(20, ((Spinner) view(R.id.main_spinner_text_size)).getSelectedItem());

        // showing the style changed nothing
        view(R.id.main_action_save).performClick();
        // Setting the toggle and spinners from the cursor must leave the text alone: bold still
        // covers only characters 2 and 3.
        assertEquals("[0,0,1,1]", stored(dao().queryForId(widgetId)).getJSONArray("bold").toString());
    }

    @Test
    public void saveStoresTheNoteRedrawsTheWidgetAndCloses() throws Exception {
        open();
        type("first");
        // One click both stores the note and finishes the editor.
        assertEquals("first", save().getText().getText().toString());
        assertTrue(editor.isFinishing());

        reopen();
        type(" and second");
        save();
        // The second save updates the same row. The widget is redrawn showing the new text in its
        // top left view, where a note with the default gravity is drawn.
        assertEquals(1, dao().countOf());
        TextView shown = host.getViewFor(widgetId).findViewById(R.id.widget_text_top_left);
        assertEquals("first and second", shown.getText().toString());
    }

    @Test
    public void noteWithoutIdIsNotSaved() throws Exception {
        // The intent carries no EXTRA_NOTE_ID, so Save has no row to write, yet it still closes
        // the editor.
        editor = Robolectric.buildActivity(MainEditActivity.class,
                new Intent(app, MainEditActivity.class)).setup().get();
        type("nowhere");
        view(R.id.main_action_save).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(0, dao().countOf());
    }

    @Test
    public void shareSendsThePlainText() {
        open();
        type("share me");
        view(R.id.main_action_share).performClick();
        // Share starts an ACTION_SEND intent that carries the note's plain text.
        Intent sent = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("share me", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backClosesAtOnceWithoutChanges() {
        open();
        // With nothing changed, back closes without asking.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backAfterAChangeAsksFirst() {
        open();
        // Picking a colour counts as a change, so back shows a question instead of closing.
        pick(R.id.main_spinner_color, 4);
        editor.onBackPressed();
        idle();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(editor.isFinishing());

        // The negative answer keeps the editor open, and back must be pressed again to be asked
        // anew.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void dialogDismissedRightAfterShowingCloses() {
        open();
        // The dismiss comes before the looper has run the show. Once it runs, no fragment under
        // the dialog's tag may be left behind.
        MessageDialog.newInstance("wait", MessageDialog.TYPE_LOADING, false).show(editor);
        MessageDialog.dismiss(editor);
        idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("betterdialog"));
    }

    @Test
    public void leaveQuestionAnsweredAfterRecreatingCloses() {
        open();
        pick(R.id.main_spinner_color, 4);
        editor.onBackPressed();
        idle();
        // The question shown before the rebuild is still the latest dialog afterwards, and its
        // positive answer must close the new editor instance.
        recreate();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void recreatingKeepsTheNote() throws Exception {
        open();
        type("keep me");
        pick(R.id.main_spinner_color, 2);
        // The typed text and the picked colour must survive the rebuild without a save.
        recreate();

        assertEquals("keep me", noteText().getText().toString());
        Note saved = save();
        assertEquals("keep me", saved.getText().getText().toString());
        assertEquals(MainEditActivity.DEFAULT_COLORS[2], saved.color);
    }

    @Test
    public void recreatingKeepsAnOpenColourPicker() throws Exception {
        open();
        pick(R.id.main_spinner_color, MainEditActivity.DEFAULT_COLORS.length);
        // The picker must stay open across the rebuild, under tag "0", and still deliver its
        // colour to the new editor.
        recreate();

        ColorPickerDialog picker = notePicker();
        ((EditText) picker.getDialog().findViewById(R.id.colorpicker_argb_text)).setText("00A0FF");
        picker.getDialog().findViewById(R.id.colorpicker_save_button).performClick();
        assertEquals(0xFF00A0FF, save().color);
    }

    @Test
    public void adsAndAnalyticsSeeTheEditor() {
        open();
        // The first Ads log must name the test device id from resources. The Analytics logs must
        // show a screen view of the editor and one event each for Share and Save.
        assertTrue(ShadowLog.getLogsForTag("Ads").get(0).msg.contains(app.getString(R.string.test_device_id)));
        type("x");
        view(R.id.main_action_share).performClick();
        view(R.id.main_action_save).performClick();
        String hits = ShadowLog.getLogsForTag("Analytics").toString();
        assertTrue(hits, hits.contains("MainEditActivity") && hits.contains("screenview"));
        assertTrue(hits, hits.contains("action=Share"));
        assertTrue(hits, hits.contains("action=Save"));
    }
}
