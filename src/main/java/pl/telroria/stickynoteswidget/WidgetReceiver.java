/*
 * Renders home-screen note widgets. For each widget id it loads the Note stored under that id, or
 * builds a default one, and fills a RemoteViews from R.layout.widget. It shows the text view
 * picked by the note's gravity and rotation, paints background and corner bitmaps in the note's
 * color with alpha taken from its transparency, and pushes the result through AppWidgetManager.
 * Tapping the background opens MainEditActivity for that widget id, and deleting widgets removes
 * their rows. The nested empty subclasses share all of this behavior.
 */
package pl.telroria.stickynoteswidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import pl.telroria.stickynoteswidget.data.DatabaseHelper;
import pl.telroria.stickynoteswidget.data.Note;

public abstract class WidgetReceiver extends AppWidgetProvider {

    /**
     * Nine positions times four rotations gives 36 ids. Every id that findLayout can return is
     * listed here, so hiding this whole list hides any text view shown by an earlier choice.
     */
    private static final int[] ALL_TEXTVIEW_IDS = {
            R.id.widget_text_top_left, R.id.widget_text_top_left_rot90, R.id.widget_text_top_left_rot180, R.id.widget_text_top_left_rot270,
            R.id.widget_text_top_center, R.id.widget_text_top_center_rot90, R.id.widget_text_top_center_rot180, R.id.widget_text_top_center_rot270,
            R.id.widget_text_top_right, R.id.widget_text_top_right_rot90, R.id.widget_text_top_right_rot180, R.id.widget_text_top_right_rot270,
            R.id.widget_text_center_left, R.id.widget_text_center_left_rot90, R.id.widget_text_center_left_rot180, R.id.widget_text_center_left_rot270,
            R.id.widget_text_center, R.id.widget_text_center_rot90, R.id.widget_text_center_rot180, R.id.widget_text_center_rot270,
            R.id.widget_text_center_right, R.id.widget_text_center_right_rot90, R.id.widget_text_center_right_rot180, R.id.widget_text_center_right_rot270,
            R.id.widget_text_bottom_left, R.id.widget_text_bottom_left_rot90, R.id.widget_text_bottom_left_rot180, R.id.widget_text_bottom_left_rot270,
            R.id.widget_text_bottom_center, R.id.widget_text_bottom_center_rot90, R.id.widget_text_bottom_center_rot180, R.id.widget_text_bottom_center_rot270,
            R.id.widget_text_bottom_right, R.id.widget_text_bottom_right_rot90, R.id.widget_text_bottom_right_rot180, R.id.widget_text_bottom_right_rot270};

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each widget id is rendered on its own, so one bad note does not block the others.
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            int widgetID = appWidgetIds[i];
            updateWidget(context, widgetID);
        }
    }

    /**
     * The widget id doubles as the Note primary key. Because the method is public and static, it
     * can re-render a single widget outside the onUpdate broadcast.
     */
    public static void updateWidget(Context context, int widgetID) {
        Note note = null;
        try {
            // DatabaseHelper.getHelper returns one cached helper, so repeated updates reuse the
            // same connection.
            Dao<Note, Integer> notedao = DatabaseHelper.getHelper(context).getDao(Note.class);
            note = notedao.queryForId(widgetID);
        } catch (SQLException e) {
            // On a database error the note stays null and the widget falls back to default values
            // instead of failing.
            e.printStackTrace();
        }
        // A missing row gives a default note that is only rendered and never saved here. It is
        // white-free of stored text, so getText returns an empty NoteText.
        if (note == null) {
            note = new Note();
            note.id = widgetID;
            Log.d(Const.LOG_TAG, "New note object created. Default values.");
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        Intent configIntent = new Intent(context, MainEditActivity.class);
        configIntent.putExtra(MainEditActivity.EXTRA_NOTE_ID, widgetID);
        // The widget id as request code keeps one PendingIntent per widget. FLAG_UPDATE_CURRENT
        // replaces the extras, so each tap carries the right EXTRA_NOTE_ID.
        PendingIntent configPendingIntent = PendingIntent.getActivity(context, widgetID, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_background, configPendingIntent);


        // For example, TOP|LEFT with rotation 90 gives R.id.widget_text_top_left_rot90. Any
        // combination findLayout does not list gives 0.
        int idLayout = findLayout(note.gravity, note.rotation);

        setTextViewVisible(views, idLayout);
        // The text goes onto the one visible view only, and the other 35 keep whatever the layout
        // holds.
        NoteText text = note.getText();
        views.setTextViewText(idLayout, text.getText());

        // alpha is taken in steps of 10 percent; the multiplication relies on int overflow
        int color = 0x00FFFFFF & note.color;
        // 0x19800000 is about 25.5 alpha steps shifted into the top byte, and only the top byte
        // survives the mask. Transparency 60 gives 6 * 0x19800000 = 0x99000000, alpha 153.
        // Transparency 100 gives 0xFF000000, fully opaque. Transparency 65 is truncated to 6 as
        // well.
        color |= note.transparency / 10 * 0x19800000 & ~0x00FFFFFF;
        // The radius is both the side of each corner bitmap in pixels and the radius of the circle
        // drawn in it.
        int cornerRadius = context.getResources().getInteger(R.integer.border_radius);

        // One small solid tile is shared by the three background image views. The four corners
        // each get their own quarter-disc bitmap.
        Bitmap bitmapBack = getBitmapBackground(color);
        Bitmap bitmapTopLeft = getBitmapCorner(R.id.widget_background_top_left, color, cornerRadius);
        Bitmap bitmapTopRight = getBitmapCorner(R.id.widget_background_top_right, color, cornerRadius);
        Bitmap bitmapBottomLeft = getBitmapCorner(R.id.widget_background_bottom_left, color, cornerRadius);
        Bitmap bitmapBottomRight = getBitmapCorner(R.id.widget_background_bottom_right, color, cornerRadius);

        views.setImageViewBitmap(R.id.widget_background, bitmapBack);
        views.setImageViewBitmap(R.id.widget_background_top, bitmapBack);
        views.setImageViewBitmap(R.id.widget_background_bottom, bitmapBack);
        views.setImageViewBitmap(R.id.widget_background_top_right, bitmapTopRight);
        views.setImageViewBitmap(R.id.widget_background_top_left, bitmapTopLeft);
        views.setImageViewBitmap(R.id.widget_background_bottom_left, bitmapBottomLeft);
        views.setImageViewBitmap(R.id.widget_background_bottom_right, bitmapBottomRight);
        // updateAppWidget replaces the widget's whole view with this RemoteViews, so every
        // visibility and bitmap must be set on each call.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(widgetID, views);
    }

    /**
     * Every one of the 36 text views and the loading view is hidden first, then only the chosen
     * one is shown. The layout's default visibilities therefore never leave a second text view on
     * screen.
     */
    private static void setTextViewVisible(RemoteViews views, int visableTextView) {
        for (int i = 0; i < ALL_TEXTVIEW_IDS.length; i++)
            views.setViewVisibility(ALL_TEXTVIEW_IDS[i], View.GONE);
        views.setViewVisibility(R.id.widget_text_loading, View.GONE);
        views.setViewVisibility(visableTextView, View.VISIBLE);
    }

    /**
     * Maps a gravity pair and rotation to one text view id. Gravity must be one of the nine exact
     * combinations, with Gravity.CENTER standing for both axes centered. Rotation must be exactly
     * 0, 90, 180 or 270. Anything else, such as rotation 45 or gravity TOP alone, breaks out and
     * returns 0.
     */
    private static int findLayout(int gravity, int rotation) {
        switch (gravity) {
            case Gravity.LEFT | Gravity.TOP:
                switch (rotation) {
                    case 0:
                        return R.id.widget_text_top_left;
                    case 90:
                        return R.id.widget_text_top_left_rot90;
                    case 180:
                        return R.id.widget_text_top_left_rot180;
                    case 270:
                        return R.id.widget_text_top_left_rot270;
                }
                break;
            case Gravity.CENTER_HORIZONTAL | Gravity.TOP:
                switch (rotation) {
                    case 0:
                        return R.id.widget_text_top_center;
                    case 90:
                        return R.id.widget_text_top_center_rot90;
                    case 180:
                        return R.id.widget_text_top_center_rot180;
                    case 270:
                        return R.id.widget_text_top_center_rot270;
                }
                break;
            case Gravity.RIGHT | Gravity.TOP:
                switch (rotation) {
                    case 0:
                        return R.id.widget_text_top_right;
                    case 90:
                        return R.id.widget_text_top_right_rot90;
                    case 180:
                        return R.id.widget_text_top_right_rot180;
                    case 270:
                        return R.id.widget_text_top_right_rot270;
                }
                break;
            case Gravity.LEFT | Gravity.CENTER_VERTICAL:
                switch (rotation) {
                    case 0:
                        return R.id.widget_text_center_left;
                    case 90:
                        return R.id.widget_text_center_left_rot90;
                    case 180:
                        return R.id.widget_text_center_left_rot180;
                    case 270:
                        return R.id.widget_text_center_left_rot270;
                }
                break;
            case Gravity.CENTER:
                switch (rotation) {
                    case 0:
                        return R.id.widget_text_center;
                    case 90:
                        return R.id.widget_text_center_rot90;
                    case 180:
                        return R.id.widget_text_center_rot180;
                    case 270:
                        return R.id.widget_text_center_rot270;
                }
                break;
            case Gravity.RIGHT | Gravity.CENTER_VERTICAL:
                switch (rotation) {
                    case 0:
                        return R.id.widget_text_center_right;
                    case 90:
                        return R.id.widget_text_center_right_rot90;
                    case 180:
                        return R.id.widget_text_center_right_rot180;
                    case 270:
                        return R.id.widget_text_center_right_rot270;
                }
                break;
            case Gravity.LEFT | Gravity.BOTTOM:
                switch (rotation) {
                    case 0:
                        return R.id.widget_text_bottom_left;
                    case 90:
                        return R.id.widget_text_bottom_left_rot90;
                    case 180:
                        return R.id.widget_text_bottom_left_rot180;
                    case 270:
                        return R.id.widget_text_bottom_left_rot270;
                }
                break;
            case Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM:
                switch (rotation) {
                    case 0:
                        return R.id.widget_text_bottom_center;
                    case 90:
                        return R.id.widget_text_bottom_center_rot90;
                    case 180:
                        return R.id.widget_text_bottom_center_rot180;
                    case 270:
                        return R.id.widget_text_bottom_center_rot270;
                }
                break;
            case Gravity.RIGHT | Gravity.BOTTOM:
                switch (rotation) {
                    case 0:
                        return R.id.widget_text_bottom_right;
                    case 90:
                        return R.id.widget_text_bottom_right_rot90;
                    case 180:
                        return R.id.widget_text_bottom_right_rot180;
                    case 270:
                        return R.id.widget_text_bottom_right_rot270;
                }
                break;
        }
        // Reached only when no gravity and rotation pair matched.
        return 0;
    }

    /**
     * Fills a 10 by 10 ARGB_8888 bitmap with the color. ARGB_8888 keeps the alpha byte, so the
     * note's transparency shows through.
     */
    private static Bitmap getBitmapBackground(int color) {
        int size = 10;
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        c.drawRect(0.0f, 0.0f, size, size, paint);
        return b;
    }

    /**
     * Draws a circle of radius rad centered on the bitmap corner opposite the widget corner, so
     * only a quarter-disc lands inside the rad by rad bitmap. With rad 8, top-left centers at
     * (8,8), filling pixels within 8 of the bottom-right corner. Its curved edge faces the
     * widget's outer corner. Any unknown type draws the same as bottom-right.
     */
    private static Bitmap getBitmapCorner(int type, int color, int rad) {
        Bitmap b = Bitmap.createBitmap(rad, rad, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        if (type == R.id.widget_background_top_left) {
            c.drawCircle(rad, rad, rad, paint);
        } else {
            if (type == R.id.widget_background_top_right) {
                c.drawCircle(0.0f, rad, rad, paint);
            } else {
                if (type == R.id.widget_background_bottom_left) {
                    c.drawCircle(rad, 0.0f, rad, paint);
                } else {
                    if (type == R.id.widget_background_bottom_right) {
                        c.drawCircle(0.0f, 0.0f, rad, paint);
                    } else {
                        c.drawCircle(0.0f, 0.0f, rad, paint);
                    }
                }
            }
        }


        return b;
    }

    /**
     * Removes the stored note for each deleted widget id. The whole loop sits inside the try, so a
     * SQLException stops the remaining deletions and is only printed.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        try {
            final int N = appWidgetIds.length;
            Dao<Note, Integer> dao = DatabaseHelper.getHelper(context).getDao(Note.class);
            for (int i = 0; i < N; i++) {
                int widgetID = appWidgetIds[i];
                dao.deleteById(widgetID);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * These nine subclasses add no code. Each is a distinct class name that renders exactly like
     * WidgetReceiver.
     */
    public static class Receiver1x1 extends WidgetReceiver {
    }

    public static class Receiver2x1 extends WidgetReceiver {
    }

    public static class Receiver1x2 extends WidgetReceiver {
    }

    public static class Receiver2x2 extends WidgetReceiver {
    }

    public static class ReceiverRes extends WidgetReceiver {
    }

    public static class Receiver1x4 extends WidgetReceiver {
    }

    public static class Receiver4x1 extends WidgetReceiver {
    }

    public static class Receiver2x4 extends WidgetReceiver {
    }

    public static class Receiver4x2 extends WidgetReceiver {
    }

}
