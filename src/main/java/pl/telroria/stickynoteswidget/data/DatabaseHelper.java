/*
 * Opens notes_widget.db at schema version 3 through ORMLite and hands out one process-wide helper.
 * onCreate creates a table for every class in TABS. onUpgrade applies one migration step per
 * version and stops at the first failure. On any failure it drops and recreates the tables, so
 * stored notes are lost in that case. The version 3 step rewrites old rows into the current Note
 * columns and text format.
 */
package pl.telroria.stickynoteswidget.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;

import pl.telroria.stickynoteswidget.Const;
import pl.telroria.stickynoteswidget.NoteText;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "notes_widget.db";
    /**
     * Must equal the highest target version handled by onUpgrade's switch, or rows stay on the old
     * schema.
     */
    private static final int DATABASE_VERSION = 3;
    private static final Class<?>[] TABS = {Note.class};
    /**
     * Filled by the first getHelper call and reused by every later call, whatever context they
     * pass.
     */
    private static DatabaseHelper mHelper = null;
    /**
     * Read only by upgradeToVersion3, to convert stored font sizes with the display's
     * scaledDensity.
     */
    private Context mContext;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    public static DatabaseHelper getHelper(Context c) {
        if (mHelper == null) {
            mHelper = OpenHelperManager.getHelper(c, DatabaseHelper.class);
        }
        return mHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Log.i(DatabaseHelper.class.getName(), "onCreate");
            for (Class tabClass : TABS)
                TableUtils.createTable(connectionSource, tabClass);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            // onCreate cannot throw a checked exception, so a failed table creation surfaces as a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        boolean success = true;
        // Steps run one version at a time. From oldVersion 1 to newVersion 3, v = 1 runs case 2
        // and then v = 2 runs case 3.
        for (int v = oldVersion; v < newVersion; ++v) {
            switch (v + 1) {
                case 2:
                    try {
                        upgradeToVersion2(sqLiteDatabase, connectionSource);
                    } catch (SQLException e) {
                        Log.e(Const.LOG_TAG, "Can't update databases", e);
                        success = false;
                    }
                    break;
                case 3:
                    try {
                        upgradeToVersion3(sqLiteDatabase, connectionSource);
                    } catch (SQLException e) {
                        Log.e(Const.LOG_TAG, "Can't update databases", e);
                        success = false;
                    }
                    break;
                default:
                    break;
            }
            // Leaves the loop at the first failed step, so later migrations never run on a
            // half-migrated table.
            if (!success)
                break;
        }

        // a failed step recreates the tables from scratch
        if (!success) {
            try {
                // dropTable is called with ignoreErrors set to true, so a missing table does not
                // stop the rebuild.
                for (Class tabClass : TABS)
                    TableUtils.dropTable(connectionSource, tabClass, true);
                onCreate(sqLiteDatabase, connectionSource);
            } catch (SQLException e) {
                Log.e(Const.LOG_TAG, "Can't update databases", e);
                throw new RuntimeException(e);
            }

        }
    }

    /**
     * Adds the rotation and alignment columns. Their defaults come from a fresh Note, so existing
     * rows get rotation 0 and TOP|LEFT gravity.
     */
    private void upgradeToVersion2(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
        Note nd = new Note();
        db.execSQL("ALTER TABLE notes ADD COLUMN rotation INTEGER DEFAULT " + nd.rotation + ";");
        db.execSQL("ALTER TABLE notes ADD COLUMN alignment INTEGER DEFAULT " + nd.gravity + ";");
    }

    /**
     * Reads every old row into a Note, drops the notes table, recreates it from the Note class,
     * and inserts the converted notes. Old colors carried alpha in the top byte. Here the color
     * becomes opaque and the alpha becomes a transparency in steps of 10: alpha 153 gives
     * 153*10/255 = 6, then 60. Alpha 255 gives 100.
     */
    private void upgradeToVersion3(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
        ArrayList<Note> notelist = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM notes", null);
        // With an empty table, moveToFirst fails and the cursor counts as after-last, so no rows
        // are converted.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Note n = new Note();
            n.id = c.getInt(c.getColumnIndex("widget_id"));
            int noteColor = c.getInt(c.getColumnIndex("color"));
            n.color = 0xFF000000 | (0x00FFFFFF & noteColor);
            n.transparency = Color.alpha(noteColor) * 10 / 255 * 10;
            n.rotation = 0;
            n.gravity = c.getInt(c.getColumnIndex("alignment"));
            String text = c.getString(c.getColumnIndex("note"));
            // The old font size is scaled by scaledDensity. For example, 14 at a scaledDensity of
            // 2.0 becomes 28.
            int size = (int) (c.getInt(c.getColumnIndex("font_size")) * mContext.getResources().getDisplayMetrics().scaledDensity);
            int color = c.getInt(c.getColumnIndex("font_color"));
            NoteText newtext = new NoteText();
            // The whole old text gets one color and one size, each spanning from 0 to its length.
            newtext.onTextChanged(text, 0, 0, text.length());
            newtext.setColor(color, 0, text.length());
            newtext.setSize(size, 0, text.length());
            n.setText(newtext);
            notelist.add(n);
            c.moveToNext();
        }
        c.close();

        // The old rows must be read into notelist before this drop, because the table is rebuilt
        // empty.
        db.execSQL("DROP TABLE notes");
        for (Class s : TABS)
            TableUtils.createTable(connectionSource, s);

        // The DAO is fetched only after createTable, so create inserts into the new schema.
        Dao<Note, Integer> dao = getDao(Note.class);
        for (Note n : notelist)
            dao.create(n);
    }
}
