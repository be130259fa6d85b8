package pl.telroria.stickynoteswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Better edit text reports every selection change, cursor moves included, to its listener
 */
public class BetterEditText extends EditText {

    private OnSelectionListener mOnSelectionListener;

    public BetterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        mOnSelectionListener = listener;
    }

    /**
     * EditText calls this from its own constructor too, before any listener is set.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (mOnSelectionListener != null) {
            mOnSelectionListener.onSelection(selStart, selEnd);
        }
    }

    public interface OnSelectionListener {
        void onSelection(int selStart, int selEnd);
    }
}
