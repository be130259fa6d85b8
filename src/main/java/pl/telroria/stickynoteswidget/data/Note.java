/*
 * Holds one widget note as an ORMLite row keyed by widget id: background color, transparency
 * percentage, rotation, gravity, and formatted text. The text is stored as the string NoteText
 * writes and is parsed back on each getText call. Notes can be copied into and out of a Bundle, or
 * cloned, using the same field names as the table columns.
 */
package pl.telroria.stickynoteswidget.data;

import android.os.Bundle;
import android.view.Gravity;

import com.j256.ormlite.field.DatabaseField;

import org.json.JSONException;

import pl.telroria.stickynoteswidget.MainEditActivity;
import pl.telroria.stickynoteswidget.NoteText;

public class Note
        implements Cloneable {

    /**
     * These constants are both the database column names and the Bundle keys.
     */
    public static final String ID = "_id";
    public static final String COLOR = "color";
    public static final String ROTATION = "rotation";
    public static final String GRAVITY = "gravity";
    public static final String TRANSPARENCY = "transparency";
    public static final String TEXT = "text";

    /**
     * It stays null until a widget id is assigned, and that id is the primary key.
     */
    @DatabaseField(columnName = ID, id = true, unique = true)
    public Integer id = null;

    @DatabaseField(columnName = COLOR)
    public int color = MainEditActivity.DEFAULT_COLORS[0];

    @DatabaseField(columnName = ROTATION)
    public int rotation = 0;

    @DatabaseField(columnName = GRAVITY)
    public int gravity = Gravity.TOP | Gravity.LEFT;

    /**
     * This is a percentage, and only whole tens count when drawing: 60 and 65 both give alpha 153.
     */
    @DatabaseField(columnName = TRANSPARENCY)
    public int transparency = 60;

    /**
     * This holds the string from NoteText.writeItselfToString. A null or empty value reads back as
     * an empty NoteText.
     */
    @DatabaseField(columnName = TEXT)
    private String textFormatted;

    /**
     * If serialization throws JSONException, the previous text is kept.
     */
    public void setText(NoteText text) {
        try {
            textFormatted = text.writeItselfToString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This always returns a new NoteText. If parsing fails, the exception is only printed and the
     * returned object keeps whatever was read.
     */
    public NoteText getText() {
        NoteText text;
        if (textFormatted == null || textFormatted.length() == 0)
            text = new NoteText();
        else {
            text = new NoteText();
            try {
                text.readItselfFromString(textFormatted);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    /**
     * The id is written only when set, while the text is written as is, even when null.
     */
    public void writeItselfToBundle(Bundle b) {
        if (id != null)
            b.putInt(ID, id);
        b.putInt(COLOR, color);
        b.putInt(ROTATION, rotation);
        b.putInt(GRAVITY, gravity);
        b.putInt(TRANSPARENCY, transparency);
        b.putString(TEXT, textFormatted);
    }

    public static Note readNoteFromBundle(Bundle b) {
        Note n = new Note();
        // Bundle.getInt returns 0 for a missing key, so a note saved with a null id reads back
        // with id 0.
        n.id = b.getInt(ID);
        n.color = b.getInt(COLOR);
        n.rotation = b.getInt(ROTATION);
        n.gravity = b.getInt(GRAVITY);
        n.transparency = b.getInt(TRANSPARENCY);
        n.textFormatted = b.getString(TEXT);
        return n;
    }

    /**
     * Copies every field and round-trips the text through NoteText. If that throws, for example on
     * unreadable text, the clone's text stays null.
     */
    @Override
    public Note clone() {
        Note nNote = new Note();
        if (id != null)
            nNote.id = id;
        nNote.color = color;
        nNote.rotation = rotation;
        nNote.gravity = gravity;
        nNote.transparency = transparency;
        NoteText text = new NoteText();
        try {
            nNote.textFormatted = text.readItselfFromString(textFormatted).writeItselfToString();
        } catch (Exception ignored) {
        }
        return nNote;
    }


}
