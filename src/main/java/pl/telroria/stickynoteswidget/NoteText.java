/*
 * Keeps a note's text, with bold, italic, underline, size and color spans, in one
 * SpannableStringBuilder and mirrors it both ways with a linked EditText. Style setters change the
 * builder and push it into the field. onTextChanged copies the user's typing back into the builder
 * and asks the linked activity to record a back stack state. Style calls take a selection range
 * that calculateStartEnd normalizes, so an empty selection styles the whole note.
 * writeItselfToString flattens the spans into per-character JSON arrays, readItselfFromString
 * rebuilds spans from runs in those arrays, and utilize detaches the field and activity.
 */
package pl.telroria.stickynoteswidget;

import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteText implements TextWatcher {
    public static final int DEFAULT_TEXT_SIZE = 20;
    public static final int DEFAULT_TEXT_COLOR = MainEditActivity.DEFAULT_TEXT_COLORS[0];

    /**
     * The model of the note; the linked EditText only displays a copy set through refreshEditText.
     */
    private SpannableStringBuilder mText = new SpannableStringBuilder();
    private EditText mEditText = null;
    /**
     * Raised by refreshEditText just before setText, so that onTextChanged skips the one callback
     * setText causes and clears the flag again.
     */
    private boolean automaticEditTextChange = false;
    private MainEditActivity mEditActivity;

    /**
     * The builder is empty here, so both default spans cover 0..0. Being inclusive at both ends,
     * they grow over text typed at position 0, which gives new text the default size and color.
     */
    public NoteText() {
        mText.clearSpans();
        mText.setSpan(new SizeSpan(DEFAULT_TEXT_SIZE), 0, mText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mText.setSpan(new ColorSpan(DEFAULT_TEXT_COLOR), 0, mText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /*
        Basic set of methods serving for managing spannable text
    */

    public Spanned getText() { return mText; }

    /**
     * The watcher is registered before refreshEditText, so the setText inside it reaches
     * onTextChanged, which the flag then skips. A null field is ignored and any earlier link is
     * kept.
     */
    public void linkEditText(EditText et) {
        if (et != null) {
            mEditText = et;
            mEditText.addTextChangedListener(this);
            refreshEditText();
        }
    }

    public boolean isBold(int start, int end) { return isSpan(BoldSpan.class, start, end); }
    public boolean isItalic(int start, int end) { return isSpan(ItalicSpan.class, start, end); }
    public boolean isUnderline(int start, int end) { return isSpan(OtherUnderlineSpan.class, start, end); }

    private boolean isSpan(Class<?> spanClass, int start, int end) {
        Object[] spans = mText.getSpans(start, end, spanClass);
        boolean selected = false;
        if (spans.length > 0) { selected = true; }
        return selected;
    }

    /**
     * Returns the size shared by every size span that getSpans reports for the range. It returns
     * null when they differ or there are none, so a caller can show a mixed or empty state.
     * Example: spans of 20 and 30 give null; two spans of 20 give 20.
     */
    public Integer getSize(int start, int end) {
        SizeSpan[] spans = mText.getSpans(start, end, SizeSpan.class);
        Integer size = null;
        for (SizeSpan span : spans) {
            if (size == null) {
                size = span.getSize();
            } else if (size != span.getSize()) {
                size = null;
                break;
            }
        }
        return size;
    }

    /**
     * Same rule as getSize, applied to foreground colors.
     */
    public Integer getColor(int start, int end) {
        ColorSpan[] spans = mText.getSpans(start, end, ColorSpan.class);
        Integer color = null;
        for (ColorSpan span : spans) {
            if (color == null) {
                color = span.getForegroundColor();
            } else if (color != span.getForegroundColor()) {
                color = null;
                break;
            }
        }
        return color;
    }

    /**
     * Each call builds a fresh span object, since setting an already attached span only moves it.
     */
    public void setBold(boolean on, int start, int end) { setSpan2States(new BoldSpan(), on, start, end); }
    public void setUnderline(boolean on, int start, int end) { setSpan2States(new OtherUnderlineSpan(), on, start, end); }
    public void setItalic(boolean on, int start, int end) { setSpan2States(new ItalicSpan(), on, start, end); }
    public void setSize(int size, int start, int end) { setSpanMoreStates(new SizeSpan(size), start, end); }
    public void setColor(int color, int start, int end) { setSpanMoreStates(new ColorSpan(color), start, end); }

    /*
        Methods that deal with spans
    */

    private Point calculateStartEnd(Point p) {
        if (p.x == p.y) {
            p.x = 0;
            p.y = mText.length();
        } else if (p.x > p.y) {
            int tmp = p.x;
            p.x = p.y;
            p.y = tmp;
        }
        if (p.y > mText.length()) p.y = mText.length();
        return p;
    }

    /**
     * isChecked picks between adding and removing the style over the normalized range; the field
     * is refreshed in both cases.
     */
    private void setSpan2States(ParcelableSpan span, boolean isChecked, int start, int end) {
        Point p = calculateStartEnd(new Point(start, end));
        int x = p.x;
        int y = p.y;
        if (isChecked) createSpan2States(span, x, y);
        else deleteSpan2States(span, x, y);
        refreshEditText();
    }

    /**
     * Size and color take many values. Spans of the same class inside the range are removed, and
     * spans reaching outside it are cut back to their outside parts; then the new span covers the
     * range. Example: a size 20 span over 0..10 and setSize(30, 3, 6) leave 20 on 0..3, a copy
     * with 20 on 6..10, and 30 on 3..6.
     */
    private void setSpanMoreStates(ParcelableSpan span, int start, int end) {
        Point p = calculateStartEnd(new Point(start, end));
        int x = p.x;
        int y = p.y;
        ParcelableSpan [] spans = mText.getSpans(x, y, span.getClass());
        if (spans.length == 0) {
            mText.setSpan(span, x, y, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            for (ParcelableSpan s : spans) {
                int sStart = mText.getSpanStart(s);
                int sEnd = mText.getSpanEnd(s);
                if (sStart >= x && sEnd <= y) {
                    mText.removeSpan(s);
                } else if (sStart < x && sEnd > x && sEnd <= y) {
                    mText.removeSpan(s);
                    mText.setSpan(s, sStart, x, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else if (sStart >= x && sStart < y && sEnd > y) {
                    mText.removeSpan(s);
                    mText.setSpan(s, y, sEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else if (sStart < x && sEnd > y) {
                    mText.removeSpan(s);
                    mText.setSpan(s, sStart, x, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mText.setSpan(copySpan(s), y, sEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            mText.setSpan(span, x, y, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        refreshEditText();
    }

    /**
     * Bold, italic and underline are on or off, so a style being turned on merges with the spans
     * it meets instead of stacking. Spans inside the range are replaced by the new span, and spans
     * sticking out on one side are stretched over the range. Example: bold on 0..4 and a call for
     * 2..8 stretch the existing span to 0..8. A span already covering the whole range matches no
     * branch and is left as it is.
     */
    private void createSpan2States(ParcelableSpan span, int start, int end) {
        ParcelableSpan [] spans = mText.getSpans(start, end, span.getClass());
        if (spans.length == 0){
            mText.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            for (ParcelableSpan s : spans) {
                int sStart = mText.getSpanStart(s);
                int sEnd = mText.getSpanEnd(s);
                if (sStart >= start && sEnd <= end) {
                    mText.removeSpan(s);
                    // Runs again for each inner span; setting the same new span again only moves
                    // it, so it ends up attached once.
                    mText.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                else if (sStart < start && sEnd > start && sEnd <= end) {
                    mText.removeSpan(s);
                    mText.setSpan(s, sStart, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                else if (sStart >= start && sStart < end && sEnd > end) {
                    mText.removeSpan(s);
                    mText.setSpan(s, start, sEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
    }

    /**
     * Cuts the style out of the range and keeps the parts of spans outside it. Trimmed pieces are
     * re-set exclusive at their start, so text typed just before a piece does not take the style.
     * Example: bold 0..10 with 3..6 removed leaves 0..3 and a copy on 6..10.
     */
    private void deleteSpan2States(ParcelableSpan span, int start, int end) {
        ParcelableSpan [] spans = mText.getSpans(start, end, span.getClass());
        for (ParcelableSpan s : spans) {
            int sStart = mText.getSpanStart(s);
            int sEnd = mText.getSpanEnd(s);
            if (sStart >= start && sEnd <= end) {
                mText.removeSpan(s);
            } else if (sStart < start && sEnd > start && sEnd <= end) {
                mText.removeSpan(s);
                mText.setSpan(s, sStart, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (sStart >= start && sStart < end && sEnd > end) {
                mText.removeSpan(s);
                mText.setSpan(s, end, sEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (sStart < start && sEnd > end) {
                mText.removeSpan(s);
                ParcelableSpan s2 = copySpan(s);
                mText.setSpan(s, sStart, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mText.setSpan(s2, end, sEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * Makes a span of the same class and value for splitting. The underline branch tests the
     * framework UnderlineSpan class, which OtherUnderlineSpan extends. Any other class gives null.
     */
    private ParcelableSpan copySpan(ParcelableSpan span) {
        ParcelableSpan newSpan = null;
        if (span instanceof SizeSpan) {
            newSpan = new SizeSpan(((SizeSpan)span).getSize());
        } else if (span instanceof UnderlineSpan) {
            newSpan = new OtherUnderlineSpan();
        } else if (span instanceof ColorSpan) {
            newSpan = new ColorSpan(((ColorSpan)span).getForegroundColor());
        } else if (span instanceof BoldSpan){
            newSpan = new BoldSpan();
        } else if (span instanceof ItalicSpan){
            newSpan = new ItalicSpan();
        }
        return newSpan;
    }

    /**
     * Does nothing until a field is linked. The flag must be set before setText, because setText
     * notifies this watcher synchronously.
     */
    private void refreshEditText() {
        if (mEditText != null) {
            automaticEditTextChange = true;
            mEditText.setText(mText);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    /**
     * User edits are copied into mText by replacing the changed range. A change whose new text
     * equals the old text is skipped, so no back stack state is recorded. Example: typing "x" at
     * position 5 gives start 5, before 0, count 1, so mText.replace(5, 5, "x").
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (automaticEditTextChange) {
            automaticEditTextChange = false;
        } else {
            String newText = s.subSequence(start, start+count).toString();
            if (before == count) {
                String oldText = mText.subSequence(start, start+before).toString();
                if (newText.equals(oldText)) return; // text unchanged
            }
            mText.replace(start, start + before, newText);
            if (mEditActivity != null) mEditActivity.addStateToBackstack();
        }
    }

    @Override
    public void afterTextChanged(Editable s) { }

    /*
        Methods dealing with reading and writing itself from and to a string
    */

    public String writeItselfToString() throws JSONException {

        // The note is stored as JSON with the plain text, its length, and one array per style with
        // one entry per character: 1 or 0 for bold, underline and italic, the value for size and
        // color. Example: "ab" with bold on 0..1 gives bold [1,0].
        int length = mText.length();

        int [] bold = fillWhereSpanExists(BoldSpan.class);
        int [] underline = fillWhereSpanExists(OtherUnderlineSpan.class);
        int [] italic = fillWhereSpanExists(ItalicSpan.class);

        int [] size = new int[length];
        int [] color = new int[length];
        // An empty note still gets one entry per array, which keeps the style of the zero-width
        // spans.
        if (length == 0) {size = new int[1]; color = new int[1];}

        // Every entry starts at the default, so characters that no span covers are written with
        // the default size and color.
        for (int i = 0; i < size.length; i++) {
            if (size[i] == 0) size[i] = DEFAULT_TEXT_SIZE;
            if (color[i] == 0) color[i] = DEFAULT_TEXT_COLOR;
        }

        SizeSpan [] sizeSpans = mText.getSpans(0, mText.length(), SizeSpan.class);
        for (SizeSpan span : sizeSpans) {
            int start = mText.getSpanStart(span);
            int end = mText.getSpanEnd(span);
            int writingSize = span.getSize();
            // With no characters, the zero-width span at 0..0 supplies the single entry.
            if (length == 0) {
                size[0] = writingSize;
                break; }
            for (int i = start; i < end; i++) {
                size[i] = writingSize;
            }
        }

        ColorSpan [] colorSpans = mText.getSpans(0, length, ColorSpan.class);
        for (ColorSpan span : colorSpans) {
            int start = mText.getSpanStart(span);
            int end = mText.getSpanEnd(span);
            int writingColor = span.getForegroundColor();
            if (length == 0) {
                color[0] = writingColor;
                break; }
            for (int i = start; i < end; i++) {
                color[i] = writingColor;
            }
        }

        JSONArray boldArr = new JSONArray();
        JSONArray underlineArr = new JSONArray();
        JSONArray italicArr = new JSONArray();
        JSONArray sizeArr = new JSONArray();
        JSONArray colorArr = new JSONArray();

        for (int i = 0; i < size.length; i++) {
            boldArr.put(bold[i]);
            underlineArr.put(underline[i]);
            italicArr.put(italic[i]);
            sizeArr.put(size[i]);
            colorArr.put(color[i]);
        }

        JSONObject json = new JSONObject();
        json.put("length", length);
        json.put("text", mText.toString());
        json.put("bold", boldArr);
        json.put("underline", underlineArr);
        json.put("italic", italicArr);
        json.put("size", sizeArr);
        json.put("color", colorArr);

        return json.toString();
    }

    /**
     * Marks each character covered by a span of the given class with 1. For an empty note the
     * single entry is 1 when any such span exists.
     */
    private int [] fillWhereSpanExists(Class<? extends ParcelableSpan> spanType) {
        int length = mText.length();
        int[] arr = new int[length];
        if (length == 0) arr = new int[1];
        ParcelableSpan [] spans = mText.getSpans(0, length, spanType);
        for (ParcelableSpan span : spans) {
            int start = mText.getSpanStart(span);
            int end = mText.getSpanEnd(span);
            if (length == 0) {
                arr[0] = 1;
                break;
            }
            for (int i = start; i < end; i++) {
                arr[i] = 1;
            }
        }
        return arr;
    }

    /**
     * Null or empty input returns null and leaves this note as it is. Otherwise the spans are
     * cleared, the stored text is appended to the builder and this object is returned. Each array
     * must hold at least length entries, or one for an empty note, or getInt throws JSONException.
     */
    public NoteText readItselfFromString(String in) throws JSONException {
        NoteText text = this;
        if (in == null || in.length() == 0) { text = null; }
        else {
            JSONObject json = new JSONObject(in);
            int length = json.getInt("length");

            mText.clearSpans();
            int[] bold;
            int[] underline;
            int[] italic;
            int[] size;
            int[] color;

            if (length > 0) {
                String textValue = json.getString("text");
                mText.append(textValue);
                bold = readIntArray(json.getJSONArray("bold"), length);
                underline = readIntArray(json.getJSONArray("underline"), length);
                italic = readIntArray(json.getJSONArray("italic"), length);
                size = readIntArray(json.getJSONArray("size"), length);
                color = readIntArray(json.getJSONArray("color"), length);
            } else {
                bold = readIntArray(json.getJSONArray("bold"), 1);
                underline = readIntArray(json.getJSONArray("underline"), 1);
                italic = readIntArray(json.getJSONArray("italic"), 1);
                size = readIntArray(json.getJSONArray("size"), 1);
                color = readIntArray(json.getJSONArray("color"), 1);
            }

            // Runs are applied through the public setters, so each also refreshes a linked field.
            // For an empty note the run 0..1 is clamped by calculateStartEnd to 0..0, which
            // restores the zero-width span that later typing grows.
            parseSpans2States(bold, SupportedSpan.BOLD);
            parseSpans2States(underline, SupportedSpan.UNDERLINE);
            parseSpans2States(italic, SupportedSpan.ITALIC);
            parseSpansMoreStates(size, SupportedSpan.SIZE);
            parseSpansMoreStates(color, SupportedSpan.COLOR);
        }
        return text;
    }

    /**
     * Each run of 1s becomes one span. The loop goes one past the last index, so a run that
     * reaches the end is closed there. Example: [1,1,0,1,1] gives spans 0..2 and 3..5.
     */
    private void parseSpans2States(int [] states, SupportedSpan spanType) {
        boolean continuing = false;
        int start = 0;
        for(int i = 0; i <= states.length; i++) {
            if (i < states.length && states[i] == 1 && !continuing) {
                start = i;
                continuing = true;
            } else if (continuing && (i == states.length || states[i] == 0)) {
                switch (spanType) {
                    case BOLD:
                        setBold(true,start,i);
                        break;
                    case ITALIC:
                        setItalic(true,start,i);
                        break;
                    case UNDERLINE:
                        setUnderline(true,start,i);
                        break;
                    default:
                        Log.w(Const.LOG_TAG, "Not compatible span type sent to parseSpans2States()");
                        break;
                }
                continuing = false;
            }
        }
    }

    /**
     * Each run of equal values becomes one span through setSize or setColor, closed when the value
     * changes or at the end. Example: [20,20,30] gives setSize(20,0,2) and setSize(30,2,3). states
     * needs at least one entry, which the writer always provides.
     */
    private void parseSpansMoreStates(int [] states, SupportedSpan spanType) {
        int lastState = states[0];
        int start = 0;
        for(int i = 0; i <= states.length; i++) {
            if (i == states.length || states[i] != lastState) {
                switch (spanType) {
                    case SIZE:
                        setSize(lastState,start,i);
                        break;
                    case COLOR:
                        setColor(lastState,start,i);
                        break;
                    default:
                        Log.w(Const.LOG_TAG, "Not compatible span type sent to parseSpansMoreStates()");
                        break;
                }
                start = i;
                if (i < states.length) lastState = states[i];
            }
        }
    }

    /**
     * Reads only the first length entries; any further entries are ignored.
     */
    private int[] readIntArray(JSONArray in, int length) throws JSONException {
        int[] arr = new int[length];
        for(int i = 0; i < length; i++) {
            arr[i] = in.getInt(i);
        }
        return arr;
    }

    public void linkActivity(MainEditActivity mainEditActivity) {
        this.mEditActivity = mainEditActivity;
    }

    /**
     * Removes the watcher and drops both references, so later edits in the field no longer reach
     * this note.
     */
    public void utilize() {
        if (mEditText != null) mEditText.removeTextChangedListener(this);
        mEditText = null;
        mEditActivity = null;
    }

    // Own span subclasses, so spans set by this class can be told apart from any others
    private class OtherUnderlineSpan extends UnderlineSpan {}
    private class BoldSpan extends StyleSpan {
        public BoldSpan() { super(Typeface.BOLD); }
    }
    private class ItalicSpan extends StyleSpan {
        public ItalicSpan() { super(Typeface.ITALIC); }
    }
    private class ColorSpan extends ForegroundColorSpan {
        public ColorSpan(int color) { super(color); }
    }
    private class SizeSpan extends AbsoluteSizeSpan {
        public SizeSpan(int size) { super(size); }
    }

    /**
     * Selects which span the parse methods create. parseSpans2States handles BOLD, UNDERLINE and
     * ITALIC, and parseSpansMoreStates handles SIZE and COLOR; any other value only logs a
     * warning.
     */
    public enum SupportedSpan {
        BOLD, UNDERLINE, ITALIC, SIZE, COLOR;
    }

}
