/*
 * Shows a titleless dialog where a color is picked on an HsvView or typed as six hex digits; on
 * save it passes the color with the caller's tag to a listener and closes. newInstance stores the
 * starting color and tag as arguments. onCreateView links the HsvView and an inner helper that
 * owns the text field. Each calls the other's colorChanged and ignores a color it already holds,
 * which ends the exchange. The color reported is the helper's, not the color field.
 */
package pl.telroria.colorpicker;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import pl.telroria.stickynoteswidget.R;

public class ColorPickerDialog extends DialogFragment implements View.OnClickListener
{
	private static final String KEY_COLOR = "color";
	private static final String KEY_TAG = "tag";
	
    private HsvView hsvView;
    
    private int color;
	private String tag;
    
	private OnColorChangedListener mListener;

	public static ColorPickerDialog newInstance(int initialColor, String tag)
	{
	    ColorPickerDialog fragment = new ColorPickerDialog();
	    Bundle args = new Bundle();
	    args.putInt(KEY_COLOR, initialColor);
	    args.putString(KEY_TAG, tag);
	    fragment.setArguments(args);
	    return fragment;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        
        this.color = getArguments().getInt(KEY_COLOR);
        this.tag = getArguments().getString(KEY_TAG);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	// Re-reading the arguments makes a rebuilt view start again from the initial color rather
    	// than the last pick.
    	this.color = getArguments().getInt(KEY_COLOR);
        this.tag = getArguments().getString(KEY_TAG);
        
        final View v = inflater.inflate(R.layout.colorpicker, container, false);

        hsvView = v.findViewById(R.id.colorpicker_hsv_view);
        v.findViewById(R.id.colorpicker_save_button).setOnClickListener(this);
        editText = new EditTextHelper(v.findViewById(R.id.colorpicker_argb_text));
        
        hsvView.setListener(editText);
        // Seeding through the view updates its HSV state and, via the helper, the text and field
        // colors; a starting color of 0 matches both initial values, so nothing changes and the
        // text stays 000000.
        hsvView.colorChanged(null, color);
        return v;
    }
    
    @Override
    public void onClick(View v)
    {
        // A dialog rebuilt after its activity was recreated lost its listener; the new activity
        // takes its place when it listens for colors.
        if (mListener == null && getActivity() instanceof OnColorChangedListener) {
            mListener = (OnColorChangedListener) getActivity();
        }
        if(mListener != null) {
            mListener.colorChanged(tag, editText.currentColor);
        }
        dismiss();
    }
        
    public void setListener(OnColorChangedListener listener) {
        this.mListener = listener;
    }

    private EditTextHelper editText;
        
    /**
     * Keeps the hex field and the HsvView in step: colorChanged writes a color out as text,
     * afterTextChanged reads typed text back, and textAutoChanged tells the code's own edits from
     * the user's.
     */
    private class EditTextHelper implements OnColorChangedListener, TextWatcher, View.OnClickListener
    {
        int currentColor = 0;
        EditText text;
        
        EditTextHelper(EditText editTextView)
        {
            this.text = editTextView;

            text.addTextChangedListener(this);
            text.setOnClickListener(this);
            text.setFocusable(false);
            
            // The first text is not parsed back either, so the HSV view keeps no color that the
            // helper does not hold.
            textAutoChanged = true;
            updateText();
        }
        
        @Override
        public void colorChanged(String tag, int color) {
            // When hsvView is the caller it already holds this color, so telling it below echoes
            // nothing back.
            if (this.currentColor != color) {
                this.currentColor = color;
                textAutoChanged = true;

                updateText();
                hsvView.colorChanged(null, color);
                text.setBackgroundColor(color);
                text.setTextColor(textColor(color));
            }
        }
        
        private void updateText()
        {
            // Pads to eight hex digits and drops the alpha pair: 0xFF336699 gives 336699, and
            // 0x00123456 gives 123456, after being padded to 00123456.
            String c = Integer.toHexString(currentColor);
            
            if (c.length()<8)
            {
            	int tmpLen = 8-c.length();
            	StringBuilder sb = new StringBuilder();
            	while (tmpLen>0) { sb.append('0');  tmpLen--; }
            	
            	sb.append(c);
            	c = sb.toString();
            }
            c = c.substring(2, 8);
            text.setText(c);
        }
        
        boolean textAutoChanged = false;
        
        @Override
        public void afterTextChanged(Editable s)
        {
            // Only six typed digits are parsed, and parseColor makes them opaque, so a typed color
            // loses any alpha.
            if (!textAutoChanged) {
                if (s.length()==6) {
                    int color = Color.parseColor("#" + s.toString());
                    hsvView.colorChanged(null, color);
                }
            }
            textAutoChanged = false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {}
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {}

        @Override
        public void onClick(View v)
        {
            // The field starts unfocusable; the first tap lets it take focus for typing, then
            // removes this one-time handler.
            text.setFocusableInTouchMode(true);
            text.setOnClickListener(null);
        }

        /**
         * Inverts each RGB channel and drops alpha for contrast: 0xFF336699 gives 204, 153, 102,
         * that is 0xFFCC9966.
         */
        public int textColor(int color)
        {
            int r = 255 - Color.red(color);
            int g = 255 - Color.green(color);
            int b = 255 - Color.blue(color);
            return Color.rgb(r, g, b);
        }
    }

}
