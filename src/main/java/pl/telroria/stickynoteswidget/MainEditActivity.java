/*
 * Edits one sticky note. onCreate loads the note from the saved state, or from the database by the
 * id in the launching intent, then binds the spinners, toggles and edit text to it through
 * initWithNewNote. Control changes funnel into optionSelected, which pushes a snapshot onto a
 * bounded undo stack unless a view tag marks the change as programmatic, then applies the value to
 * the note or to its styled text over the remembered selection. Cursor moves run the other way:
 * onSelection reads the style at the selection and sets the controls, tagging them so the change
 * is not applied back. Saving writes the note through the DAO, refreshes its widget and closes the
 * screen; back asks first if anything was edited.
 */
package pl.telroria.stickynoteswidget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.EmptyStackException;
import java.util.Stack;

import pl.telroria.colorpicker.ColorPickerDialog;
import pl.telroria.colorpicker.OnColorChangedListener;
import pl.telroria.stickynoteswidget.data.DatabaseHelper;
import pl.telroria.stickynoteswidget.data.Note;

public class MainEditActivity extends FragmentActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, BetterEditText.OnSelectionListener, View.OnTouchListener, OnColorChangedListener,
        DialogInterface.OnClickListener {

    /**
     * Intent extra naming the id of the note to edit; read with getInt in onCreate.
     */
    public static final String EXTRA_NOTE_ID = "note_id";
    private static final String TAG = "stickynoteswidget";
    // Color values containing alpha channel, meaning it begins with 0xFF, eg. 0xFF00CC00
    public static final int DEFAULT_COLORS[] = new int[]{
            0xFFF9FA9C,
            0xFFFFFFFF,
            0xFFC2C2C2,
            0xFF555555,
            0xFF000000,
            0xFF5FC0CE,
            0xFF1A3380,
            0xFF99E340,
            0xFF006600,
            0xFFFFBF00,
            0xFFA60000,
            0xFFE165B9,
            0xFF9933CC,
    };
    /**
     * Same palette as DEFAULT_COLORS with black moved to the front and the yellow second, so a new
     * note's text color list starts with black.
     */
    public static final int DEFAULT_TEXT_COLORS[] = new int[]{
            0xFF000000,
            0xFFFFFFFF,
            0xFFF9FA9C,
            0xFFC2C2C2,
            0xFF555555,
            0xFF5FC0CE,
            0xFF1A3380,
            0xFF99E340,
            0xFF006600,
            0xFFFFBF00,
            0xFFA60000,
            0xFFE165B9,
            0xFF9933CC,
    };
    /**
     * Each of these two strings is the fragment tag of a color picker and is also passed back to
     * colorChanged, which uses it to tell a background pick from a text color pick.
     */
    private static final String DIALOG_COLOR = "0";
    private static final String DIALOG_FONT_COLOR = "1";
    /**
     * Bundle key that keeps mEditionStarted across recreation, so the leave question still appears
     * after a rotation.
     */
    private static final String KEY_EDITION_STARTED = "edition_started";
    /**
     * Undo depth: addStateToBackstack drops the oldest snapshot once this many are held.
     */
    private static final int MAX_BACKSTACK_SIZE = 5;
    private BetterSpinner mTextColorSpinner;
    private BetterSpinner mTextSizeSpinner;
    private BetterSpinner mNoteColorSpinner;
    private BetterEditText mEditText;
    private BetterToggleButton mBoldButton;
    private BetterToggleButton mItalicButton;
    private BetterToggleButton mUnderlineButton;
    private BetterSpinner mHorizontalSpinner;
    private BetterSpinner mVerticalSpinner;
    private BetterSpinner mTransparencySpinner;
    private BetterSpinner mRotationSpinner;
    /**
     * Styled text of the note being edited; linked to mEditText and replaced, after utilize,
     * whenever initWithNewNote loads another note.
     */
    private NoteText mText;
    private Note mNote;
    /**
     * Selection range that the text size, text color and style changes apply to; captured on touch
     * or toggle, before focus can leave the edit text.
     */
    private int mRememberedSelectionStart = 0;
    private int mRememberedSelectionEnd = 0;
    /**
     * Becomes true on the first change that goes through addStateToBackstack; onBackPressed uses
     * it to decide whether to ask before leaving.
     */
    private boolean mEditionStarted = false;
    private NotesApplication notesApp;
    /**
     * Undo snapshots, newest on top; null until the end of onCreate's setup.
     */
    private Stack<Note> mNoteStack = null;
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    AdView mAdView;
    InterstitialAd mInterstitialAd;
    int actualNoteHeight = 0;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.main_window);
        Context ctx = getApplicationContext();

        notesApp = (NotesApplication) getApplication();

        // After recreation the note, including any text not yet saved, comes from the bundle that
        // onSaveInstanceState wrote, not from the database.
        if (savedState != null) {
            mNote = Note.readNoteFromBundle(savedState);
            mEditionStarted = savedState.getBoolean(KEY_EDITION_STARTED);
        } else {
            Integer noteId = null;
            // Bundle.getInt yields 0 when the key is absent. noteId is null only when the intent
            // has no extras at all or the stored note can't be read, and a note with a null id is
            // never stored on save.
            try {
                noteId = getIntent().getExtras().getInt(EXTRA_NOTE_ID);
            } catch (NullPointerException e) {
            }
            if (noteId != null) {
                try {
                    Dao<Note, Integer> dao = DatabaseHelper.getHelper(ctx).getDao(Note.class);
                    // queryForId gives null when no row has this id; the block below then creates
                    // a fresh note that keeps the id, so saving will create that row.
                    mNote = dao.queryForId(noteId);
                } catch (SQLException e) {
                    Log.e(Const.LOG_TAG, "Note can't be read", e);
                    noteId = null;
                }
            } else {
                Log.w(Const.LOG_TAG, "Edit Activity started without note id");
            }
            // A note with a null id can be edited, but onClick refuses to save it and only closes
            // the screen.
            if (mNote == null) {
                mNote = new Note();
                mNote.id = noteId;
            }
        }

        mEditText = findViewById(R.id.main_note_edit_text);
        mEditText.setOnSelectionListener(this);
        if (getResources().getBoolean(R.bool.is4_1)) {
            Log.w(Const.LOG_TAG, "Android 4.1 Disabling text dragging because of Android bug.");
            // Returning true from every drag event consumes it, so the edit text never acts on a
            // drag or drop.
            mEditText.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    return true;
                }
            });
        }

        findViewById(R.id.main_action_save).setOnClickListener(this);
        View shareButton = findViewById(R.id.main_action_share);
        shareButton.setOnClickListener(this);

        mTextColorSpinner = findViewById(R.id.main_spinner_text_color);
        // The text color spinner uses the even-if-unchanged listener, so picking the entry that is
        // already selected still reaches optionSelected; for the "more" entry that means the
        // picker opens again.
        mTextColorSpinner.setAdapter(new SpinnerAdapters.ColorAdapter(ctx, DEFAULT_TEXT_COLORS));
        mTextColorSpinner.setOnItemSelectedEvenIfUnchangedListener(this);
        // Touch listeners sit only on the text color and text size spinners, because those two
        // apply to the text selection, which onTouch must capture.
        mTextColorSpinner.setOnTouchListener(this);

        mTextSizeSpinner = findViewById(R.id.main_spinner_text_size);
        mTextSizeSpinner.setAdapter(new SpinnerAdapters.TextSizeAdapter(ctx));
        mTextSizeSpinner.setOnItemSelectedListener(this);
        mTextSizeSpinner.setOnTouchListener(this);

        mBoldButton = findViewById(R.id.main_toggle_bold);
        mBoldButton.setOnCheckedChangeListener(this);

        mItalicButton = findViewById(R.id.main_toggle_italic);
        mItalicButton.setOnCheckedChangeListener(this);

        mUnderlineButton = findViewById(R.id.main_toggle_underline);
        mUnderlineButton.setOnCheckedChangeListener(this);

        mNoteColorSpinner = findViewById(R.id.main_spinner_color);
        mNoteColorSpinner.setAdapter(new SpinnerAdapters.ColorAdapter(ctx, DEFAULT_COLORS));
        mNoteColorSpinner.setOnItemSelectedEvenIfUnchangedListener(this);

        mHorizontalSpinner = findViewById(R.id.main_spinner_horizontal_align);
        mHorizontalSpinner.setAdapter(new SpinnerAdapters.HorizontalAlignmentAdapter(ctx));
        mHorizontalSpinner.setOnItemSelectedListener(this);

        mVerticalSpinner = findViewById(R.id.main_spinner_vertical_align);
        mVerticalSpinner.setAdapter(new SpinnerAdapters.VerticalAlignmentAdapter(ctx));
        mVerticalSpinner.setOnItemSelectedListener(this);

        mTransparencySpinner = findViewById(R.id.main_spinner_transparency);
        mTransparencySpinner.setAdapter(new SpinnerAdapters.TransparencyAdapter(ctx));
        mTransparencySpinner.setOnItemSelectedListener(this);

        mRotationSpinner = findViewById(R.id.main_spinner_rotation);
        // Rotation is offered only when the above_3_1 resource flag and the setting are both true;
        // otherwise the spinner is hidden and the note is forced upright so nothing shows it
        // rotated.
        if (getResources().getBoolean(R.bool.above_3_1) && Const.isRotationEnabled(this)) {
            mRotationSpinner.setAdapter(new SpinnerAdapters.RotationAdapter(ctx));
            mRotationSpinner.setOnItemSelectedListener(this);
        } else {
            mRotationSpinner.setVisibility(View.INVISIBLE);
            mNote.rotation = 0;
        }

        if (!Const.isTextFormattingEnabled(this)) {
            mBoldButton.setVisibility(View.INVISIBLE);
            mItalicButton.setVisibility(View.INVISIBLE);
            mUnderlineButton.setVisibility(View.INVISIBLE);
        }

        if (!Const.isShareEnabled(this)) {
            shareButton.setVisibility(View.INVISIBLE);
        }

        if (!Const.isBackButtonEnabled(this)) {
            ;
        }

        // Must run after every spinner has its adapter, since it moves their selections to the
        // note's values.
        initWithNewNote(mNote);

        // The stack is created only after initWithNewNote; until then addStateToBackstack records
        // no snapshot.
        mNoteStack = new Stack<Note>();

        mAdView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice( getString(R.string.test_device_id) )
        .build();
          mAdView.loadAd(adRequest);


        // One screen view is sent per onCreate, so a rotation counts as another view.
        mTracker = notesApp.getDefaultTracker();
        mTracker.setScreenName( "MainEditActivity" );
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    
    private void requestNewInterstitial(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice( getString(R.string.test_device_id) )
                .build();

        // Loads into mInterstitialAd, which must already be assigned when this runs.
        mInterstitialAd.loadAd(adRequest);
    }

    private void showInterstitial() {
        NotesApplication application = (NotesApplication)getApplication();
        long lastDisplayed = application.getLastDisplayed();
        
        // Interstitial is displayed at most every 3 mins.
        if (mInterstitialAd.isLoaded() && (180000 + lastDisplayed < System.currentTimeMillis()) ) {
            mInterstitialAd.show();
            application.setLastDisplayed(System.currentTimeMillis());
        }
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mText is still null if the activity is destroyed before initWithNewNote has run.
        if (mText != null) {
            mText.utilize();
        }
    }

    /**
     * Called from onCreate and by undo; passes false to setSpinnerToValue so the spinners'
     * callbacks apply the note's values without being ignored, while the not-user tag keeps them
     * off the undo stack.
     */
    private void initWithNewNote(Note note) {
        mNote = note;
        setSpinnerToValue(mNoteColorSpinner, mNote.color, false);
        // The note keeps both alignments in one gravity int; masking splits it, so TOP|LEFT sets
        // the horizontal spinner to LEFT and the vertical one to TOP.
        setSpinnerToValue(mHorizontalSpinner, mNote.gravity & Gravity.HORIZONTAL_GRAVITY_MASK, false);
        setSpinnerToValue(mVerticalSpinner, mNote.gravity & Gravity.VERTICAL_GRAVITY_MASK, false);
        setSpinnerToValue(mTransparencySpinner, mNote.transparency, false);
        if (getResources().getBoolean(R.bool.above_3_1) && Const.isRotationEnabled(this)) {
            setSpinnerToValue(mRotationSpinner, mNote.rotation, false);
        }

        // The previous text is utilized before its field is overwritten, because mText is the only
        // reference to it here.
        if (mText != null) {
            mText.utilize();
        }
        mText = mNote.getText();
        mText.linkEditText(mEditText);
        mText.linkActivity(this);

        // Set cursor before text
        mEditText.setSelection(0);

        // Set text color
        mEditText.setTextColor(getInverseColor(mNote.color));

        // Set default values
        if (notesApp != null && mEditText.getText().toString().length() == 0) {
            // Set text color
            int x = 0;
            // No break: the last matching position wins, and with no match the spinner's selection
            // is left as it was.
            for (x = 0; x < DEFAULT_TEXT_COLORS.length; x++) {
                if (DEFAULT_TEXT_COLORS[x] == notesApp.textColor) {
                    mTextColorSpinner.setSelection(x);
                }
            }

            setTextColor(notesApp.textColor);

            // Set background color
            for (x = 0; x < DEFAULT_COLORS.length; x++) {
                if (DEFAULT_COLORS[x] == notesApp.textBackground) {
                    mNoteColorSpinner.setSelection(x);
                }
            }

            setColor(notesApp.textBackground);

            // Set text size
            mTextSizeSpinner.setSelection(notesApp.textSize - 1);
            mText.setSize(notesApp.textSize, 0, 0);

            // Set transparency
            mTransparencySpinner.setSelection(notesApp.noteTransparency);
            mNote.transparency = notesApp.noteTransparency;
        }
    }

    @Override
    public void onClick(View v) {
        // Two buttons share this listener; the view id picks the action.
        int id = v.getId();
        if (id == R.id.main_action_save) {
            // Only a note with an id can be stored, since the id chosen in onCreate decides which
            // row and widget it belongs to.
            if (mNote.id == null) {
                Log.e(Const.LOG_TAG, "Note can't be saved because ID is null");
                finish();
            } else {
                // The edit text's spans live in mText; copying them into the note first makes the
                // saved row hold the current text.
                mNote.setText(mText);
                try {
                    Dao<Note, Integer> dao = DatabaseHelper.getHelper(getApplicationContext()).getDao(Note.class);
                    // idExists decides between update and create, so a note opened by id but not
                    // yet in the table is inserted with that same id.
                    if (dao.idExists(mNote.id)) {
                        dao.update(mNote);
                    } else {
                        dao.create(mNote);
                    }
                    // Redraws the home screen widget tied to this id; done only after the write
                    // succeeded.
                    WidgetReceiver.updateWidget(getApplicationContext(), mNote.id);
                } catch (SQLException e) {
                    // The editor stays open, so the edits are not lost.
                    e.printStackTrace();
                    return;
                }
                finish();

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Save")
                        .build());
            }
        } else if (id == R.id.main_action_share) {
            // toString keeps only the characters, so shared text carries no colors, sizes or
            // styles.
            String text = mText.getText().toString();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Share")
                    .build());
        }
    }

    /**
     * Central handler for every spinner and toggle; value is the control's integer, 1 or 0 for
     * toggles. Two view tags steer it: tag_ignore_action skips the change entirely (set when
     * onSelection only mirrors the text's style), and tag_not_user_action applies it without an
     * undo snapshot.
     */
    private void optionSelected(View view, int value) {
        Boolean ignore = (Boolean) view.getTag(R.id.tag_ignore_action);
        if (ignore != null && ignore.booleanValue()) {
            // Both tags are cleared, so the next change of this control is treated as a user
            // action again.
            view.setTag(R.id.tag_ignore_action, false);
            view.setTag(R.id.tag_not_user_action, false);
            return;
        }
        Boolean nobackstack = (Boolean) view.getTag(R.id.tag_not_user_action);
        // actions triggered by code are not added to the backstack
        if (nobackstack != null && nobackstack.booleanValue()) {
            view.setTag(R.id.tag_not_user_action, false);
        } else {
            // The snapshot is taken before the new value is applied, so undo returns to the state
            // before this change.
            addStateToBackstack();
        }
        int id = view.getId();
        if (id == R.id.main_spinner_text_color) {
            // The "more" entry opens the color picker only for user actions. A programmatic
            // selection of it re-applies the color of the text start instead.
            if (value == SpinnerAdapters.ColorAdapter.NOT_VERY_PROBABLE_COLOR) {
                if (nobackstack == null || !nobackstack) {
                    ColorPickerDialog dialog = ColorPickerDialog.newInstance(mNote.color, DIALOG_FONT_COLOR);
                    dialog.setListener(this);
                    dialog.show(getSupportFragmentManager(), DIALOG_FONT_COLOR);
                } else {
                    // mText.getColor(0, 0) reads the color at the start of the text, which is then
                    // applied again over the remembered selection.
                    setTextColor(mText.getColor(0, 0));
                }
            } else {
                setTextColor(value);
                // The value is stored in the application, so initWithNewNote gives the next empty
                // note this text color.
                if(notesApp != null)
                    notesApp.textColor = value;
            }
        } else if (id == R.id.main_spinner_text_size) {
            // Size applies only to the remembered range, which onTouch caught when the spinner was
            // tapped.
            mText.setSize(value, mRememberedSelectionStart, mRememberedSelectionEnd);
            if(notesApp != null)
                notesApp.textSize = value;
        } else if (id == R.id.main_spinner_color) {
            // As for text color: a user pick of the "more" entry opens the picker, while a
            // programmatic one re-applies the current note color.
            if (value == SpinnerAdapters.ColorAdapter.NOT_VERY_PROBABLE_COLOR) {
                if (nobackstack == null || !nobackstack) {
                    ColorPickerDialog dialog = ColorPickerDialog.newInstance(mNote.color, DIALOG_COLOR);
                    dialog.setListener(this);
                    dialog.show(getSupportFragmentManager(), DIALOG_COLOR);
                } else {
                    setColor(mNote.color);
                }
            } else {
                setColor(value);
                if(notesApp != null)
                    notesApp.textBackground = value;
            }
        } else if (id == R.id.main_spinner_horizontal_align) {
            // The vertical bits are kept and the new horizontal value is ORed in: TOP|LEFT with
            // RIGHT picked gives TOP|RIGHT.
            mNote.gravity = (mNote.gravity & Gravity.VERTICAL_GRAVITY_MASK) | value;
            // Gravity is recomputed for the view because it depends on the current rotation too.
            setGravityToEditText();
        } else if (id == R.id.main_spinner_vertical_align) {
            mNote.gravity = (mNote.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | value;
            setGravityToEditText();
        } else if (id == R.id.main_spinner_transparency) {
            mNote.transparency = value;
            // The note keeps the spinner value as is, while the application keeps it divided by
            // ten; initWithNewNote later uses the stored number as a spinner position.
            notesApp.noteTransparency = value / 10;
        } else if (id == R.id.main_spinner_rotation) {
            if (getResources().getBoolean(R.bool.above_3_1)) {
                // The view's old rotation is read before the note changes, since
                // setRotationToEditText needs it to know whether width and height are already
                // swapped.
                int previousRotation = (int) mEditText.getRotation();
                mNote.rotation = value;
                setRotationToEditText(previousRotation);
                // Alignment is recomputed because setGravityToEditText maps it differently for
                // each rotation.
                setGravityToEditText();
            }
        } else if (id == R.id.main_toggle_bold) {
            // value is 1 when the toggle is checked, so the style is set or removed over the
            // remembered selection.
            mText.setBold(value == 1, mRememberedSelectionStart, mRememberedSelectionEnd);
        } else if (id == R.id.main_toggle_italic) {
            mText.setItalic(value == 1, mRememberedSelectionStart, mRememberedSelectionEnd);
        } else if (id == R.id.main_toggle_underline) {
            mText.setUnderline(value == 1, mRememberedSelectionStart, mRememberedSelectionEnd);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each item view carries its integer value in tag_int_value; an item without one is
        // ignored. The spinner, not the item view, goes to optionSelected, so the skip tags are
        // read from the spinner.
        Integer value = (Integer) view.getTag(R.id.tag_int_value);
        if (value != null) {
            optionSelected(parent, value.intValue());
        }
    }

    /**
     * Turns the edit text to the note's rotation and sizes it so the rotated box still fits its
     * frame layout.
     */
    private void setRotationToEditText(int previousRotation) {
        if (getResources().getBoolean(R.bool.above_3_1)) {
            mEditText.setRotation(mNote.rotation);
            switch (mNote.rotation) {
                case 0:
                case 180:
                    // Upright or upside down, the view keeps the frame's full width and height.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    mEditText.setLayoutParams(params);
                    break;
                case 90:
                case 270:
                    // From 90 to 270 or back, the view already has swapped sizes; swapping again
                    // would reverse them.
                    if (previousRotation != 0 && previousRotation != 180) {
                        return;
                    }
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // Width and height trade places: a 400 by 600 view turned to 90 gets width 600
                    // and height 400, centered, so once rotated it covers the same area.
                    params.width = mEditText.getHeight();
                    params.height = mEditText.getWidth();
                    params.gravity = Gravity.CENTER;
                    mEditText.setLayoutParams(params);
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        mNote.setText(mText);
        mNote.writeItselfToBundle(out);
        out.putBoolean(KEY_EDITION_STARTED, mEditionStarted);
    }

    /**
     * The saved state brings back the open dialogs, while onCreate rebuilds the views from the
     * saved note. Their own restored states are left out, since a restored spinner would report
     * its pick again, before it has a selected view.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
    }

    /**
     * Converts the note's alignment, which is relative to the upright note, into gravity for the
     * rotated view, so text sits where the user chose on screen. At 90, TOP|LEFT becomes
     * BOTTOM|LEFT: vertical TOP maps to horizontal LEFT and horizontal LEFT to vertical BOTTOM.
     */
    private void setGravityToEditText() {
        int v = mNote.gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int h = mNote.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        // Any value not matched below keeps its original bits, and rotation 0 leaves both
        // alignments unchanged.
        int newV = v, newH = h;
        switch (mNote.rotation) {
            case 90:
                switch (v) {
                    case Gravity.TOP:
                        newH = Gravity.LEFT;
                        break;
                    case Gravity.BOTTOM:
                        newH = Gravity.RIGHT;
                        break;
                    case Gravity.CENTER_VERTICAL:
                        newH = Gravity.CENTER_HORIZONTAL;
                        break;
                }
                switch (h) {
                    case Gravity.LEFT:
                        newV = Gravity.BOTTOM;
                        break;
                    case Gravity.RIGHT:
                        newV = Gravity.TOP;
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                        newV = Gravity.CENTER_VERTICAL;
                        break;
                }
                break;
            case 180:
                // At 180 top and bottom swap and so do left and right, while the centered values
                // stay as they are.
                switch (v) {
                    case Gravity.TOP:
                        newV = Gravity.BOTTOM;
                        break;
                    case Gravity.BOTTOM:
                        newV = Gravity.TOP;
                        break;
                }
                switch (h) {
                    case Gravity.LEFT:
                        newH = Gravity.RIGHT;
                        break;
                    case Gravity.RIGHT:
                        newH = Gravity.LEFT;
                        break;
                }
                break;
            case 270:
                // At 270 the mapping mirrors the one for 90: TOP|LEFT becomes TOP|RIGHT.
                switch (v) {
                    case Gravity.TOP:
                        newH = Gravity.RIGHT;
                        break;
                    case Gravity.BOTTOM:
                        newH = Gravity.LEFT;
                        break;
                    case Gravity.CENTER_VERTICAL:
                        newH = Gravity.CENTER_HORIZONTAL;
                        break;
                }
                switch (h) {
                    case Gravity.LEFT:
                        newV = Gravity.TOP;
                        break;
                    case Gravity.RIGHT:
                        newV = Gravity.BOTTOM;
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                        newV = Gravity.CENTER_VERTICAL;
                        break;
                }
                break;
        }
        mEditText.setGravity(newV | newH);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int i = (isChecked) ? 1 : 0;
        // remember current selection before applying the style
        mRememberedSelectionStart = mEditText.getSelectionStart();
        mRememberedSelectionEnd = mEditText.getSelectionEnd();

        optionSelected(buttonView, i);
    }

    /**
     * Hides the soft keyboard of the window that has focus; the activity must have a focused view
     * when this is called.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Runs as the selection in the edit text moves and mirrors the style found there onto the
     * controls. Every control is set with the ignore flag, so its listener doesn't apply that
     * style back or record an undo step.
     */
    @Override
    public void onSelection(int selStart, int selEnd) {
        // Toggle buttons
        boolean b = mText.isBold(selStart, selEnd);
        setToggleButton(mBoldButton, b, true);
        b = mText.isItalic(selStart, selEnd);
        setToggleButton(mItalicButton, b, true);
        b = mText.isUnderline(selStart, selEnd);
        setToggleButton(mUnderlineButton, b, true);
        // getSize and getColor may return null, and setSpinnerToValue then leaves the spinner
        // alone.
        Integer size = mText.getSize(selStart, selEnd);
        // Spinners
        setSpinnerToValue(mTextSizeSpinner, size, true);
        Integer color = mText.getColor(selStart, selEnd);
        setSpinnerToValue(mTextColorSpinner, color, true);
        // if selection > 0 characters
        if (selEnd - selStart > 0) {
            // if orientation is portrait
            if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                hideSoftKeyboard(this);
            }
        }
    }

    private void setToggleButton(ToggleButton b, boolean checked, boolean setTagIgnore) {
        // Only a real change is made: setChecked calls the listener at once, so the tags are set
        // before it for optionSelected to read and clear.
        if (b.isChecked() != checked) {
            if (setTagIgnore) {
                b.setTag(R.id.tag_ignore_action, true);
            }
            b.setTag(R.id.tag_not_user_action, true);
            b.setChecked(checked);
        }
    }

    /**
     * Selects the spinner item whose value equals value, tagging the spinner first so the
     * selection callback is known not to be a user action, and ignored altogether when
     * setTagIgnore is true.
     */
    private void setSpinnerToValue(Spinner spinner, Integer value, boolean setTagIgnore) {
        if (value == null) {
            return;
        }
        Boolean ignore = (Boolean) spinner.getTag(R.id.tag_ignore_action);
        // An ignored sync still waiting for its callback is not overwritten by another one.
        if (ignore != null && ignore.booleanValue() && setTagIgnore) {
            return;
        }
        Integer spinnerVal = null;
        View selectedView = spinner.getSelectedView();
        if (selectedView != null) {
            spinnerVal = (Integer) selectedView.getTag(R.id.tag_int_value);
        }
        // When the spinner already shows this value, nothing is set, so no callback would come to
        // clear the tags.
        if (spinnerVal != null && value == spinnerVal.intValue()) {
            return;
        }
        if (setTagIgnore) {
            spinner.setTag(R.id.tag_ignore_action, true);
        }
        spinner.setTag(R.id.tag_not_user_action, true);
        // Falls back to the last position when no item matches; with items 8, 10 and 12, a value
        // of 11 selects position 2.
        int position = spinner.getCount() - 1;
        for (int i = 0; i < spinner.getCount(); i++) {
            int current = (Integer) spinner.getItemAtPosition(i);
            if (value == current) {
                position = i;
                break;
            }
        }
        spinner.setSelection(position);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // remember selection
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int id = v.getId();
            if (id == R.id.main_spinner_text_size || id == R.id.main_spinner_text_color) {
                mRememberedSelectionStart = mEditText.getSelectionStart();
                mRememberedSelectionEnd = mEditText.getSelectionEnd();
            }
        }
        // Returning false lets the spinner handle the touch as usual and open its list.
        return false;
    }

    /**
     * Records that the note was edited and, when undo is enabled in settings, pushes a copy of the
     * note with its current text.
     */
    public void addStateToBackstack() {
        // mark that user changed something
        mEditionStarted = true;

        // check if undo is enabled in settings
        if (mNoteStack != null && Const.isBackButtonEnabled(getApplicationContext())) {
            // firstElement is the bottom, oldest snapshot; holding 5 it drops one before the push,
            // so the stack never passes 5.
            if (mNoteStack.size() >= MAX_BACKSTACK_SIZE) {
                mNoteStack.remove(mNoteStack.firstElement());
            }
            mNote.setText(mText);
            // A clone is pushed, so later changes to mNote don't alter the saved step.
            mNoteStack.push(mNote.clone());
        }
    }

    private void makeUndo() {
        try {
            if (mNoteStack != null) {
                // The popped snapshot becomes the current note and every control is set back from
                // it.
                initWithNewNote(mNoteStack.pop());
            }
        } catch (EmptyStackException e) {
        } // normal situation, do nothing
    }

    /**
     * Colors the remembered range of the styled text, then resets the view's base text color to
     * the inverse of the background.
     */
    private void setTextColor(int color) {
        mText.setColor(color, mRememberedSelectionStart, mRememberedSelectionEnd);
        mEditText.setTextColor(getInverseColor(mNote.color));
    }

    /**
     * The background and the inverse text color change together, so the base text stays readable
     * on the new color.
     */
    private void setColor(int value) {
        mNote.color = value;
        mEditText.setBackgroundColor(mNote.color);
        mEditText.setTextColor(getInverseColor(mNote.color));
    }

    @Override
    public void colorChanged(String tag, int color) {
        // The tag is the one the dialog got in optionSelected, so a picker restored after
        // recreation still reaches the right setter.
        if (DIALOG_COLOR.equals(tag)) {
            setColor(color);
        } else if (DIALOG_FONT_COLOR.equals(tag)) {
            setTextColor(color);
        }
    }

    @Override
    public void onBackPressed() {
        // With no change recorded the screen closes without asking.
        if (!mEditionStarted) {
            finish();
        } else {
            final MessageDialog dialog = MessageDialog.newInstance(getString(R.string.leave_question), MessageDialog.TYPE_DECISION, true);
            dialog.setButtonListener(this);
            dialog.show(this);
        }
    }

    /**
     * The leave question's buttons. The activity itself listens, so a question rebuilt after
     * recreation still reaches the editor that shows it.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive answer closes the editor; any other button leaves the note open with
        // its edits.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
                finish();
                break;
            }
        }
    }

    /**
     * Each color channel is flipped to 255 minus its value while alpha is kept, so 0xFF000000
     * gives 0xFFFFFFFF and 0xFFF9FA9C gives 0xFF060563.
     */
    private int getInverseColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);
        return Color.argb(alpha, 255 - red, 255 - green, 255 - blue);
    }

}
