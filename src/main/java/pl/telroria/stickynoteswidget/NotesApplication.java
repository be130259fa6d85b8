/*
 * Holds app-wide state: default note text size, color, background and transparency, a
 * lastDisplayed value read and written under the application's lock, and one analytics tracker
 * created on first request.
 */
package pl.telroria.stickynoteswidget;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class NotesApplication extends Application {

    private Tracker mTracker;

    public int textSize = 25;
    public int textColor = 0xFF000000;
    public int textBackground = 0xFFF9FA9C;
    public int noteTransparency = 6;
    private long lastDisplayed;

    @Override
    public final void onCreate() {
        super.onCreate();
        lastDisplayed = 0L;
    }

    /**
     * Synchronized with the setter, so a long is never read half-written across threads.
     */
    public synchronized long getLastDisplayed() {
        return lastDisplayed;
    }
    public synchronized void setLastDisplayed(long l) {
        lastDisplayed = l;
    }

    /**
     * Built on the first call and reused afterwards. Synchronized, so concurrent first calls still
     * build only one tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(getString(R.string.analytics_id));
            mTracker.enableExceptionReporting(true);
            mTracker.enableAdvertisingIdCollection(true);
            mTracker.enableAutoActivityTracking(true);
        }
        return mTracker;
    }
}
