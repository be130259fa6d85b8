/*
 * Extends Spinner so that setSelection also notifies a listener when the position stays the same,
 * a case a plain Spinner does not report. The listener must be registered through
 * setOnItemSelectedEvenIfUnchangedListener, which also hands it to Spinner, so changed positions
 * still arrive the usual way.
 */
package pl.telroria.stickynoteswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;

/**
 * Better spinner reacts on selection even if selection didn't change
 */
public class BetterSpinner extends Spinner {

    OnItemSelectedListener listener;

    public BetterSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
    }

    public BetterSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void setSelection(int position) {
        View view = getSelectedView();
        final int oldPos = getSelectedItemPosition();
        super.setSelection(position);
        
        // Only the unchanged case is handled here, and it needs a selected view; the id passed is
        // always 0.
        if (oldPos==position && listener!=null && view!=null) {
            listener.onItemSelected(this, view, position, 0);
        }
    }
    
    public void setOnItemSelectedEvenIfUnchangedListener(final OnItemSelectedListener listener) {
        this.setOnItemSelectedListener(listener);
        this.listener = listener;
    }
}
