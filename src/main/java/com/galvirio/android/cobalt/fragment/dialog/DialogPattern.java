/*
 * Shows a message above a nine-dot pattern grid and acts on each drawn pattern according to the
 * "type" argument set by newInstance. Two types store the pattern in CobaltStore, as the safety
 * check password or as the lock-screen password. Three other types compare the pattern with the
 * stored one and, on a match, report the type to the target fragment or, failing that, to the
 * hosting ActivityHome. Wrong attempts are counted per view, and the third one closes the dialog,
 * with a logout for the lock-screen type.
 */
package com.galvirio.android.cobalt.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.activity.ActivityHome;
import com.galvirio.android.cobalt.activity.ActivityLogin;
import com.galvirio.android.cobalt.dispatcher.ActionsCreator;
import com.galvirio.android.cobalt.dispatcher.Dispatcher;
import com.galvirio.android.cobalt.listener.DialogCallBackListener;
import com.galvirio.android.cobalt.store.CobaltStore;
import com.takwolf.android.lock9.Lock9View;

/**
 * Project Cobalt
 */

public class DialogPattern extends DialogFragment {

    /**
     * Obtained in onCreate, so the pattern callback set up in onCreateView can rely on cobaltStore
     * being set.
     */
    protected Dispatcher dispatcher;
    protected ActionsCreator actionsCreator;
    protected CobaltStore cobaltStore;

    private DialogCallBackListener mListener;
    /**
     * Wrong patterns for the stop and confirm types; reset to 0 each time the view is created.
     */
    private int safetyCount;
    /**
     * Wrong patterns for the lock-screen type, counted apart from safetyCount and also reset with
     * each new view.
     */
    private int lockCount;

    /**
     * Values of the "type" argument; each picks one branch of the pattern callback, and any other
     * value makes a drawn pattern do nothing.
     */
    public static final String PATTERN_SET_INTERVAL_CHECK="patternPassword";
    public static final String PATTERN_STOP_CHECK="patternPasswordDismiss";
    public static final String PATTERN_CONFIRM_CHECK="patternPasswordConfirm";
    public static final String PATTERN_APP_LOCK_SCREEN="PATTERN_APP_LOCK_SCREEN";
    public static final String PATTERN_APP_LOCK_SCREEN_SAVE="PATTERN_APP_LOCK_SCREEN_SAVE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so back presses and outside touches leave the dialog open and waiting
        // for a pattern.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        setCancelable(false);

        dispatcher = Dispatcher.get();
        actionsCreator = ActionsCreator.get(dispatcher);
        cobaltStore = CobaltStore.get(dispatcher);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_dialog_pattern, container, false);
        final String type = getArguments().getString("type");
        String msg = getArguments().getString("message");
        Lock9View lock9View = (Lock9View) view.findViewById(R.id.lock_9_view);
        TextView label = (TextView) view.findViewById(R.id.label_dialog);
        label.setText(msg);
        safetyCount=0;
        lockCount=0;
        lock9View.setCallBack(password -> {
            if(PATTERN_SET_INTERVAL_CHECK.equals(type)) {
                // Stores the new pattern without comparing it to anything, so the first pattern
                // drawn is the one kept.
                cobaltStore.saveSecurityCheckPassword(password);
                mListener.onDialogInteraction(type);
                dismissAllowingStateLoss();
            }else if(PATTERN_STOP_CHECK.equals(type)||PATTERN_CONFIRM_CHECK.equals(type)) {
                String oldPass = cobaltStore.getSecurityCheckPassword();
                // A match reports the type and closes; a mismatch keeps the dialog open for
                // another try.
                if(oldPass.equals(password)) {
                    Toast.makeText(getContext(), "Done", Toast.LENGTH_LONG).show();
                    if (mListener != null) {
                        mListener.onDialogInteraction(type);
                    } else {
                        // Without a target fragment the host is cast to ActivityHome, so these
                        // types must then be shown from that activity.
                        ActivityHome parent = (ActivityHome)getActivity();
                        parent.onDialogInteraction(type);
                    }
                    dismissAllowingStateLoss();
                } else {
                    Toast.makeText(getContext(), "Wrong", Toast.LENGTH_SHORT).show();
                    safetyCount++;
                }
            } else if(PATTERN_APP_LOCK_SCREEN.equals(type)) {
                String oldPass = cobaltStore.getLockScreenPassword();
                if(oldPass.equals(password)) {
                    Toast.makeText(getContext(), "Done", Toast.LENGTH_LONG).show();
                    if (mListener != null) {
                        mListener.onDialogInteraction(type);
                    } else {
                        ActivityHome parent = (ActivityHome)getActivity();
                        parent.onDialogInteraction(type);
                    }
                    dismissAllowingStateLoss();
                } else {
                    Toast.makeText(getContext(), "Wrong", Toast.LENGTH_SHORT).show();
                    lockCount++;
                }
            } else if(PATTERN_APP_LOCK_SCREEN_SAVE.equals(type)) {
                cobaltStore.saveLockScreenPassword(password);
                // Saving the lock-screen pattern expects an ActivityLogin host and moves on to the
                // home screen instead of notifying a listener.
                ActivityLogin parent = (ActivityLogin)getActivity();
                parent.goToHomeScreen();
                dismissAllowingStateLoss();
            }

            // Runs after every pattern, so the third wrong attempt (count 3) closes the dialog and
            // leaves the safety check as it was; nothing is sent.
            if(safetyCount>2) {
                Toast.makeText(getContext(), "Wrong Pattern, safety check unchanged!", Toast.LENGTH_LONG).show();
                dismissAllowingStateLoss();
            }
            // Third wrong lock-screen pattern: the user is logged out through ActivityHome before
            // the dialog closes.
            if(lockCount>2) {
                Toast.makeText(getContext(), "Wrong Pattern, log in again!", Toast.LENGTH_LONG).show();
                ActivityHome parent = (ActivityHome)getActivity();
                parent.logout();
                dismissAllowingStateLoss();
            }

        });
        return view;
    }

    /**
     * Type and message go into the arguments bundle so onCreateView can read them back, also after
     * the fragment is recreated.
     */
    public static DialogPattern newInstance(String type, String msg) {
        DialogPattern f = new DialogPattern();
        Bundle arg = new Bundle();
        arg.putString("type", type);
        arg.putString("message", msg);
        f.setArguments(arg);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Null when no target fragment was set, which sends the checking types to the ActivityHome
        // fallback.
        mListener= (DialogCallBackListener) getTargetFragment();
    }
}
