/*
 * Keeps the checked-change listener to itself instead of passing it to ToggleButton, and calls it
 * from every setChecked, even one that leaves the state unchanged.
 */
package pl.telroria.stickynoteswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class BetterToggleButton extends ToggleButton {

    private OnCheckedChangeListener mOnCheckedChangeListener;
    
    public BetterToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public BetterToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public BetterToggleButton(Context context) {
        super(context);
    }
    
    /**
     * The parent never receives the listener, so only setChecked below calls it.
     */
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }
    
    @Override
    public void setChecked(final boolean checked) {
        super.setChecked(checked);
        if (mOnCheckedChangeListener!=null) {
            mOnCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }
}
