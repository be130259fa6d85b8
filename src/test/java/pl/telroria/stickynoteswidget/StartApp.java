/*
 * Prints rather than asserts. It reports the visible text views of the placed widget with their
 * text, the colour of one background pixel, and the editor class and note id that a tap leads to.
 * The receiver is looked up as a nested class of WidgetReceiver, so -Dreceiver must name one of
 * those classes.
 */
package pl.telroria.stickynoteswidget;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the home screen's part, which Robolectric hosts. It places the widget of the
 * receiver named by -Dreceiver (Receiver2x2 by default), prints what the widget shows, taps it and
 * prints the editor that the tap opens. Run: mvn -q test -Dtest=StartApp [-Dreceiver=Receiver4x1]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("receiver", "Receiver2x2");
        // Nested classes are found by their binary name, Outer$Inner. An unknown name throws
        // ClassNotFoundException and fails the run.
        Class<? extends AppWidgetProvider> receiver = (Class<? extends AppWidgetProvider>)
                Class.forName(WidgetReceiver.class.getName() + "$" + name);

        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = host.createWidget(receiver, R.layout.widget);
        View widget = host.getViewFor(widgetId);
        System.out.println("Placed " + name + " as widget " + widgetId);
        for (View v : textViews(widget)) {
            // Visibility is read on each view on its own, not through its parents.
            if (v.getVisibility() == View.VISIBLE) {
                System.out.println("Widget shows " + app.getResources().getResourceEntryName(v.getId())
                        + ": \"" + ((TextView) v).getText() + "\"");
            }
        }
        ImageView background = widget.findViewById(R.id.widget_background);
        // Pixel (5, 5) is the same one the widget tests sample, and %08X prints it with alpha
        // first.
        int color = ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(5, 5);
        System.out.println(String.format("Widget background: #%08X", color));

        background.performClick();
        // The click is queued, so the looper runs before the started intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent tap = shadowOf(app).getNextStartedActivity();
        System.out.println("Tap starts " + tap.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(MainEditActivity.class, tap).setup().get();
        System.out.println("Editor " + editor.getClass().getSimpleName() + " is open on note id "
                + editor.getIntent().getIntExtra(MainEditActivity.EXTRA_NOTE_ID, -1));
    }

    private static java.util.List<View> textViews(View root) {
        java.util.List<View> found = new java.util.ArrayList<>();
        // Collects depth first and does not descend into a TextView; TextView subclasses such as
        // buttons are collected too.
        if (root instanceof TextView) {
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(textViews(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }
}
