/*
 * Checks that notes written by versions 1 and 2 of the app are still read back correctly through
 * the current data layer. Each test writes a raw SQLite file with the old schema, rows and version
 * number, and closes it. Only then does it query through dao() from the test base, so the old file
 * is what gets opened.
 */
package pl.telroria.stickynoteswidget.data;

import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import pl.telroria.stickynoteswidget.AppTestBase;

import static org.junit.Assert.assertEquals;

public class DatabaseHelperTest extends AppTestBase {

    /** A notes database as versions 1 and 2 of the app left it. */
    private void oldDatabase(int version, Object[]... rows) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("notes_widget.db"), null);
        db.execSQL("CREATE TABLE notes (widget_id INTEGER PRIMARY KEY, color INTEGER, note TEXT,"
                + " font_size INTEGER, font_color INTEGER"
                + (version == 2 ? ", rotation INTEGER, alignment INTEGER" : "") + ")");
        for (Object[] row : rows) {
            // Each row must hold five values for version 1 and seven for version 2, matching the
            // placeholders.
            db.execSQL("INSERT INTO notes (widget_id, color, note, font_size, font_color"
                    + (version == 2 ? ", rotation, alignment) VALUES (?, ?, ?, ?, ?, ?, ?)" : ") VALUES (?, ?, ?, ?, ?)"), row);
        }
        db.setVersion(version);
        db.close();
    }

    private static JSONObject style(Note note) throws Exception {
        return new JSONObject(note.getText().writeItselfToString());
    }

    @Test
    public void versionOneNotesAreKept() throws Exception {
        oldDatabase(1,
                new Object[]{4, 0x99A60000, "milk", 12, 0xFF1A3380},
                new Object[]{9, 0xFF99E340, "", 15, 0xFFFFFFFF});

        List<Note> notes = dao().queryForAll();
        assertEquals(2, notes.size());
        Note milk = dao().queryForId(4);
        // The stored alpha byte moves into transparency, leaving color fully opaque. For example,
        // 0x99 is 153 of 255 and is expected as 60, while 0xFF on note 9 gives 100.
        assertEquals(0xFFA60000, milk.color);
        assertEquals(60, milk.transparency);
        assertEquals(Gravity.TOP | Gravity.LEFT, milk.gravity);
        assertEquals("milk", milk.getText().getText().toString());
        // The old font size, 12, is expected scaled by the display's scaledDensity and repeated in
        // all four size entries.
        int size = (int) (12 * app.getResources().getDisplayMetrics().scaledDensity);
        assertEquals("[" + size + "," + size + "," + size + "," + size + "]", style(milk).getJSONArray("size").toString());
        assertEquals(0xFF1A3380, style(milk).getJSONArray("color").getInt(3));

        assertEquals(100, dao().queryForId(9).transparency);
    }

    @Test
    public void versionTwoNotesKeepTheirAlignment() throws Exception {
        oldDatabase(2, new Object[]{3, 0x80FFFFFF, "centred", 20, 0xFF000000, 90, Gravity.CENTER});

        Note note = dao().queryForId(3);
        assertEquals(Gravity.CENTER, note.gravity);
        // Rotation is expected to read back as 0 even though 90 was stored, and alpha 0x80, which
        // is 128 of 255, gives 50.
        assertEquals(0, note.rotation);
        assertEquals(50, note.transparency);
        assertEquals(0xFFFFFFFF, note.color);
        assertEquals("centred", note.getText().getText().toString());
    }
}
