/*
 * Holds app-wide settings: debug is off, logs use a short tag, and the feature checks ignore their
 * context and return fixed answers, enabling rotation, text formatting and sharing but not the
 * back button.
 */
package pl.telroria.stickynoteswidget;

import android.content.Context;

public class Const
{
    public static final boolean DEBUG = false;
    
    public static final String LOG_TAG = "snw";
    
    private static Boolean mIsPro = null;
    
    public static boolean isRotationEnabled(final Context context)
    {
        return true;
    }
    
    public static boolean isTextFormattingEnabled(final Context context)
    {
        return true;
    }
    
    public static boolean isBackButtonEnabled(final Context context)
    {
        return false;
    }
    
    public static boolean isShareEnabled(final Context context)
    {
        return true;
    }
}
