/*
 * Gives each test a fresh app, with Robolectric's AppWidgetManager acting as the home screen.
 * startApp drops any cached database helper, and place puts a receiver's widget on that host. tap
 * and openEditor follow the widget's click into MainEditActivity the way a launcher would. store
 * and text write notes straight to the database without the editor, and idle runs the main-looper
 * work that clicks and broadcasts leave pending.
 */
package pl.telroria.stickynoteswidget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import pl.telroria.stickynoteswidget.data.DatabaseHelper;
import pl.telroria.stickynoteswidget.data.Note;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as its host runs it: widgets placed on Robolectric's AppWidgetManager, the editor
 * started from a widget's tap. DatabaseHelper caches its helper statically, so it is dropped
 * around each test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    protected Application app;
    protected ShadowAppWidgetManager host;

    @Before
    public void startApp() {
        // The static helper may still hold the database of an earlier test's application, so it
        // goes before this test's application is fetched.
        dropHelper();
        app = RuntimeEnvironment.getApplication();
        host = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void dropHelper() {
        // The field is private, hence the reflection. Closing it before clearing both caches makes
        // the next getHelper call build a new helper for this test's application.
        DatabaseHelper helper = ReflectionHelpers.getStaticField(DatabaseHelper.class, "mHelper");
        if (helper != null) {
            helper.close();
        }
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "mHelper", null);
        OpenHelperManager.setHelper(null);
    }

    protected Dao<Note, Integer> dao() throws Exception {
        return DatabaseHelper.getHelper(app).getDao(Note.class);
    }

    protected int place(Class<? extends AppWidgetProvider> receiver) {
        // Every receiver is placed with the same widget layout; the returned id is also the key of
        // that widget's note in store.
        return host.createWidget(receiver, R.layout.widget);
    }

    /** Taps the widget and returns the intent its click starts. */
    protected Intent tap(int widgetId) {
        // The click only queues the launch, so the looper runs before the started intent is read.
        host.getViewFor(widgetId).findViewById(R.id.widget_background).performClick();
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    protected ActivityController<MainEditActivity> openEditor(int widgetId) {
        // setup takes the editor through create, start and resume with the tap's own intent, so it
        // opens on the note id the widget carries.
        ActivityController<MainEditActivity> editor =
                Robolectric.buildActivity(MainEditActivity.class, tap(widgetId)).setup();
        idle();
        return editor;
    }

    /** Stores a note for the widget as the editor's Save does. */
    protected Note store(int widgetId, NoteText text, int gravity, int rotation) throws Exception {
        Note note = new Note();
        // The note's id is the widget id, and createOrUpdate makes a second store for the same
        // widget replace the row rather than add one.
        note.id = widgetId;
        note.gravity = gravity;
        note.rotation = rotation;
        note.setText(text);
        dao().createOrUpdate(note);
        return note;
    }

    protected static NoteText text(String s) {
        NoteText text = new NoteText();
        // Reports s as inserted at 0 in place of nothing, so NoteText builds a style entry for
        // each of its characters.
        text.onTextChanged(s, 0, 0, s.length());
        return text;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
