/*
 * Shows one message, loading or yes/cancel dialog as a fragment. The text, type and cancel flag
 * live in the argument bundle, so onCreateDialog can rebuild the dialog after the activity is
 * recreated. Callers build it with newInstance, may attach button and cancel listeners, then call
 * show(activity). It is closed with the static dismiss(activity), because the instance dismiss
 * throws. Both show and dismiss post their fragment transaction to a Handler and use one shared
 * tag, so dismiss finds the dialog show added under it.
 */
package pl.telroria.stickynoteswidget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

public class MessageDialog extends DialogFragment {

    /**
     * Shared by show and the static dismiss; a dialog added under another tag is not found by
     * dismiss.
     */
    private static final String DIALOG_TAG = "betterdialog";

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TYPE = "type";
    private static final String ARG_CANCELABLE = "cancelable";

    public static final int TYPE_MESSAGE = 0;
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_DECISION = 2;

    private CancelListener mCancelListener;

    /**
     * The values go into arguments rather than fields because the framework keeps the bundle when
     * it recreates the fragment. A type value other than the three constants falls through to the
     * plain message dialog.
     */
    public static MessageDialog newInstance(String message, int type, boolean cancelable) {

        MessageDialog frag = new MessageDialog();

        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putInt(ARG_TYPE, type);
        args.putBoolean(ARG_CANCELABLE, cancelable);

        frag.setArguments(args);
        frag.setCancelable(cancelable);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getArguments().getString(ARG_MESSAGE);
        int type = getArguments().getInt(ARG_TYPE);
        boolean cancelable = getArguments().getBoolean(ARG_CANCELABLE);

        AlertDialog dialog;
        AlertDialog.Builder bob;

        // A dialog rebuilt after its activity was recreated lost the button listener it was
        // given; the new activity takes its place when it implements it.
        if (mButtonListener == null && getActivity() instanceof DialogInterface.OnClickListener) {
            mButtonListener = (DialogInterface.OnClickListener) getActivity();
        }

        // A loading dialog has no buttons. A decision dialog has cancel and yes buttons that both
        // report to mButtonListener, which tells them apart by the button code it receives. Any
        // other type gets one OK button.
        switch(type) {
            case TYPE_LOADING:
                dialog = new ProgressDialog(getActivity());
                dialog.setTitle("");
                dialog.setMessage(message);
                dialog.setCancelable(cancelable);
                break;

            case TYPE_DECISION:
                bob = new AlertDialog.Builder(getActivity());
                bob.setMessage(message);
                bob.setCancelable(true);
                bob.setNegativeButton(android.R.string.cancel, mButtonListener);
                bob.setPositiveButton(android.R.string.yes, mButtonListener);
                bob.setTitle("");
                dialog = bob.create();
                break;

            case TYPE_MESSAGE:
            default:
                bob = new AlertDialog.Builder(getActivity());
                bob.setMessage(message);
                bob.setCancelable(cancelable);
                bob.setNeutralButton(android.R.string.ok, mButtonListener);
                bob.setTitle("");
                dialog = bob.create();
                break;
        }

        return dialog;
    }

    /**
     * Turns cancelling on, because onCancel only runs when the dialog can be cancelled.
     */
    public void setCancelListener(CancelListener listener) {
        mCancelListener = listener;
        this.setCancelable(true);
    }

    public interface CancelListener {
        void onCancel();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mCancelListener != null) mCancelListener.onCancel();
    }

    private DialogInterface.OnClickListener mButtonListener;

    public void setButtonListener(DialogInterface.OnClickListener listener) {
        mButtonListener = listener;
    }

    /**
     * new Handler() binds to the calling thread's looper, so this needs a thread that has one,
     * normally the main thread. show throws IllegalStateException once the activity has saved its
     * state; the dialog is then not shown and only a stack trace is printed.
     */
    public void show(final FragmentActivity activity) {
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                FragmentManager fm = activity.getSupportFragmentManager();
                fm.findFragmentByTag(DIALOG_TAG);
                try {
                    show(fm, DIALOG_TAG);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Static, so callers need no reference to the dialog. It looks the dialog up by the shared tag
     * and does nothing if none is attached. It is posted to the same looper as show, so the two
     * run in call order.
     */
    public static void dismiss(final FragmentActivity activity) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = activity.getSupportFragmentManager();
                // A show committed just before is still pending; run it so the lookup finds it.
                fm.executePendingTransactions();
                DialogFragment d = (DialogFragment) fm.findFragmentByTag(DIALOG_TAG);
                if (d != null) {
                    try {
                        fm.beginTransaction().remove(d).commit();
                    } catch (IllegalStateException e) {
                        Log.w(Const.LOG_TAG, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Blocks the inherited instance dismiss, so every close goes through dismiss(activity).
     */
    @Override
    public void dismiss() {
        throw new UnsupportedOperationException("Unsupported method");
    }
}
