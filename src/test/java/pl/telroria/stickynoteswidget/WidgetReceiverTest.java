/*
 * Checks what WidgetReceiver draws on Robolectric's host and how it reacts. It covers placing each
 * widget size, redrawing through updateWidget after a note is stored, choosing a text view by
 * gravity and rotation, turning transparency into alpha, wiring taps to the editor, and deleting
 * the notes of removed widgets. Every check reads the widget's view from the host after the update
 * it follows.
 */
package pl.telroria.stickynoteswidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import pl.telroria.stickynoteswidget.data.Note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WidgetReceiverTest extends AppTestBase {

    /**
     * Nine receiver classes, one per widget size; each must draw the same default note.
     */
    private static final List<Class<? extends AppWidgetProvider>> RECEIVERS = List.of(
            WidgetReceiver.Receiver1x1.class, WidgetReceiver.Receiver2x1.class,
            WidgetReceiver.Receiver1x2.class, WidgetReceiver.Receiver2x2.class,
            WidgetReceiver.ReceiverRes.class, WidgetReceiver.Receiver1x4.class,
            WidgetReceiver.Receiver4x1.class, WidgetReceiver.Receiver2x4.class,
            WidgetReceiver.Receiver4x2.class);

    /** The ids of the text views that the widget shows. */
    private List<Integer> shownTexts(View widget) {
        List<Integer> shown = new ArrayList<>();
        // The receiver's own private array of text view ids, read by reflection, so every position
        // view is checked and the result keeps that array's order.
        int[] all = ReflectionHelpers.getStaticField(WidgetReceiver.class, "ALL_TEXTVIEW_IDS");
        for (int id : all) {
            if (widget.findViewById(id).getVisibility() == View.VISIBLE) {
                shown.add(id);
            }
        }
        return shown;
    }

    private static Bitmap image(View widget, int id) {
        return ((BitmapDrawable) ((ImageView) widget.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void everySizeDrawsTheDefaultNoteWhenPlaced() {
        for (Class<? extends AppWidgetProvider> receiver : RECEIVERS) {
            View widget = host.getViewFor(place(receiver));

            // A new widget has no note: only the top left view is shown, it is empty, and the
            // loading view is hidden.
            assertEquals(receiver.getSimpleName(), List.of(R.id.widget_text_top_left), shownTexts(widget));
            assertEquals(View.GONE, widget.findViewById(R.id.widget_text_loading).getVisibility());
            assertEquals("", ((TextView) widget.findViewById(R.id.widget_text_top_left)).getText().toString());
            int fill = image(widget, R.id.widget_background).getPixel(5, 5);
            // The default fill has alpha 0x99, the same alpha a stored transparency of 65 gives in
            // transparencyIsTakenInStepsOfTen.
            assertEquals(0x99, Color.alpha(fill));
            // The colours are compared as one packed number widened to floating point, so 0x030303
            // is a numeric distance, not three per channel.
            assertEquals(MainEditActivity.DEFAULT_COLORS[0] & 0xFFFFFF, fill & 0xFFFFFF, 0x030303);

            // rounded: the top left corner is empty at its outer pixel and filled at its inner one
            Bitmap corner = image(widget, R.id.widget_background_top_left);
            int rad = app.getResources().getInteger(R.integer.border_radius);
            // The corner piece is border_radius pixels wide.
            assertEquals(rad, corner.getWidth());
            assertEquals(0, Color.alpha(corner.getPixel(0, 0)));
            assertEquals(0x99, Color.alpha(corner.getPixel(rad - 1, rad - 1)));
            // In the bottom right piece, pixel (rad-1, rad-1) is the outer corner, so it must be
            // empty.
            assertEquals(0, Color.alpha(image(widget, R.id.widget_background_bottom_right).getPixel(rad - 1, rad - 1)));
        }
    }

    @Test
    public void storedNoteShowsItsStyledTextAndColour() throws Exception {
        int id = place(WidgetReceiver.Receiver2x2.class);
        NoteText text = text("Buy milk");
        text.setBold(true, 0, 3);
        Note note = store(id, text, Gravity.BOTTOM | Gravity.RIGHT, 0);
        note.color = MainEditActivity.DEFAULT_COLORS[6];
        // Transparency 100 gives an opaque fill, so the sampled pixel must equal the colour
        // exactly.
        note.transparency = 100;
        dao().update(note);

        // Storing alone does not redraw, so the redraw is requested directly.
        WidgetReceiver.updateWidget(app, id);
        View widget = host.getViewFor(id);

        assertEquals(List.of(R.id.widget_text_bottom_right), shownTexts(widget));
        CharSequence shown = ((TextView) widget.findViewById(R.id.widget_text_bottom_right)).getText();
        assertEquals("Buy milk", shown.toString());
        StyleSpan[] bold = ((Spanned) shown).getSpans(0, shown.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        // Bold on 0..3 reaches the widget as a single StyleSpan ending at 3.
        assertEquals(3, ((Spanned) shown).getSpanEnd(bold[0]));
        assertEquals(MainEditActivity.DEFAULT_COLORS[6], image(widget, R.id.widget_background).getPixel(5, 5));
    }

    @Test
    public void eachGravityAndRotationShowsItsOwnTextView() throws Exception {
        int[] gravities = {
                Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.RIGHT,
                Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.CENTER, Gravity.CENTER_VERTICAL | Gravity.RIGHT,
                Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.RIGHT};
        String[] positions = {"top_left", "top_center", "top_right", "center_left", "center", "center_right",
                "bottom_left", "bottom_center", "bottom_right"};
        int[] rotations = {0, 90, 180, 270};
        int id = place(WidgetReceiver.Receiver4x2.class);
        for (int g = 0; g < gravities.length; g++) {
            for (int rotation : rotations) {
                store(id, text("note"), gravities[g], rotation);
                WidgetReceiver.updateWidget(app, id);
                View widget = host.getViewFor(id);

                // Names follow widget_text_<position>, with _rot<degrees> added for turned text,
                // so 9 gravities by 4 rotations check 36 views. For example, BOTTOM|RIGHT at 90 is
                // widget_text_bottom_right_rot90.
                String name = "widget_text_" + positions[g] + (rotation == 0 ? "" : "_rot" + rotation);
                // getIdentifier gives 0 for a name without an id, which then fails the list check.
                int expected = app.getResources().getIdentifier(name, "id", app.getPackageName());
                assertEquals(name, List.of(expected), shownTexts(widget));
                assertEquals(name, rotation, (int) widget.findViewById(expected).getRotation());
                assertEquals("note", ((TextView) widget.findViewById(expected)).getText().toString());
            }
        }
    }

    @Test
    public void unknownGravityShowsNoTextView() throws Exception {
        int id = place(WidgetReceiver.Receiver2x2.class);
        // CENTER_HORIZONTAL alone has no vertical part, so it matches none of the nine positions.
        store(id, text("lost"), Gravity.CENTER_HORIZONTAL, 0);
        WidgetReceiver.updateWidget(app, id);
        View widget = host.getViewFor(id);

        assertEquals(List.of(), shownTexts(widget));
        assertEquals(View.GONE, widget.findViewById(R.id.widget_text_loading).getVisibility());
    }

    @Test
    public void transparencyIsTakenInStepsOfTen() throws Exception {
        int id = place(WidgetReceiver.Receiver1x1.class);
        // The pairs fit a transparency taken down to a step of ten and scaled by 255 / 100, with
        // the fraction dropped. So 50 gives 127 (0x7F), and 65 counts as 60 and gives 153 (0x99)
        // rather than 165.
        int[][] transparencyToAlpha = {{0, 0x00}, {50, 0x7F}, {65, 0x99}, {100, 0xFF}};
        for (int[] pair : transparencyToAlpha) {
            // store resets the row on each pass, then the transparency is set on it.
            Note note = store(id, text(""), Gravity.TOP | Gravity.LEFT, 0);
            note.transparency = pair[0];
            dao().update(note);
            WidgetReceiver.updateWidget(app, id);
            int fill = image(host.getViewFor(id), R.id.widget_background).getPixel(5, 5);
            assertEquals("transparency " + pair[0], pair[1], Color.alpha(fill));
        }
    }

    @Test
    public void tapOpensTheEditorOnThatWidgetsNote() {
        int first = place(WidgetReceiver.Receiver2x1.class);
        int second = place(WidgetReceiver.Receiver1x2.class);

        Intent tap = tap(second);
        assertEquals(MainEditActivity.class.getName(), tap.getComponent().getClassName());
        // Each tap carries its own widget's id, so the two widgets' click intents are kept apart.
        assertEquals(second, tap.getIntExtra(MainEditActivity.EXTRA_NOTE_ID, -1));
        assertEquals(first, tap(first).getIntExtra(MainEditActivity.EXTRA_NOTE_ID, -1));
    }

    @Test
    public void removingAWidgetDeletesItsNote() throws Exception {
        int kept = place(WidgetReceiver.Receiver4x2.class);
        int removed = place(WidgetReceiver.Receiver2x2.class);
        store(kept, text("kept"), Gravity.TOP | Gravity.LEFT, 0);
        store(removed, text("removed"), Gravity.TOP | Gravity.LEFT, 0);

        // The deletion broadcast goes straight to Receiver2x2 with the removed id. Only that
        // widget's note may disappear.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClass(app, WidgetReceiver.Receiver2x2.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, removed));
        idle();

        assertTrue(dao().idExists(kept));
        assertFalse(dao().idExists(removed));
    }
}
