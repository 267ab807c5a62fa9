/*
 * Shows the panic alert and safety check dialogs as tabs of one dialog, each added only if its
 * flag from EntityParameters is set in newInstance. Both children report back through
 * onDialogInteraction here. It forwards every action to the host ActivityHome and closes the pager
 * for some of them.
 */
package com.galvirio.android.cobalt.fragment.dialog;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.activity.ActivityHome;
import com.galvirio.android.cobalt.adapter.SampleAdapter;
import com.galvirio.android.cobalt.entity.mobile.EntityParameters;
import com.galvirio.android.cobalt.listener.DialogCallBackListener;

import java.util.HashMap;
import java.util.Map;

public class DialogPanicPager extends DialogFragment implements DialogCallBackListener {

    private static String TAG = "DialogPanicPager";
    /**
     * Keys are the tab titles given to SampleAdapter; a HashMap does not keep insertion order.
     */
    private Map<String, Fragment> tabItems = new HashMap<>();
    private boolean isSafetyCheckOn = false;
    private boolean isPanicAlertOn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_dialog_pager, container, false);

        Bundle args = getArguments();
        isSafetyCheckOn = args.getBoolean("safetycheck");
        isPanicAlertOn = args.getBoolean("panicalert");

        if (isPanicAlertOn) {
            DialogPanicAlert dialog = DialogPanicAlert.newInstance();
            // Making this pager the target lets the child find it as its DialogCallBackListener
            // through getTargetFragment.
            dialog.setTargetFragment(this, 0);
            tabItems.put("Panic", dialog);
        }

        if (isSafetyCheckOn) {
            DialogFragmentSafety dialog = DialogFragmentSafety.newInstance();
            dialog.setTargetFragment(this, 1);
            tabItems.put("Safety", dialog);
        }

        final ViewPager viewPager = (ViewPager) result.findViewById(R.id.viewpager);
        // The child fragment manager ties the tab fragments to this dialog rather than to the
        // activity.
        viewPager.setAdapter(new SampleAdapter(getChildFragmentManager(), getContext(), tabItems));

        final TabLayout tabLayout = (TabLayout) result.findViewById(R.id.sliding_tabs);
        // With zero or one tab, the selection underline is hidden.
        if(tabItems.size() < 2) tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.setupWithViewPager(viewPager);

        return result;
    }

    public static DialogPanicPager newInstance(EntityParameters parameters) {
        DialogPanicPager dialog = new DialogPanicPager();
        Bundle arg = new Bundle();
        // Each flag is true only for the exact string "YES", so values such as "yes" or "NO" leave
        // that tab out.
        arg.putBoolean("safetycheck", parameters.getSecuritycheck().equals("YES"));
        arg.putBoolean("panicalert", parameters.getPanicalert().equals("YES"));
        dialog.setArguments(arg);
        return dialog;
    }

    @Override
    public void onDialogInteraction(String action) {
        Log.e(TAG,"Actioon: "+action);
        // "typeSafetyCheck" and "patternPassword" are forwarded while the pager stays open;
        // "dismissFragment" and any other action, such as PANIC_ALERT_SEND or PANIC_ALERT_DISMISS,
        // are forwarded and then close it, allowing state loss.
        if ("typeSafetyCheck".equals(action)) {
            ActivityHome parent = (ActivityHome) getActivity();
            parent.onDialogInteraction(action);
        } else if ("dismissFragment".equals(action)){
            ActivityHome parent = (ActivityHome) getActivity();
            parent.onDialogInteraction(action);
            dismissAllowingStateLoss();
        } else if ("patternPassword".equals(action)) {
            ActivityHome parent = (ActivityHome) getActivity();
            parent.onDialogInteraction(action);
        }else {
            ActivityHome parent = (ActivityHome) getActivity();
            parent.onDialogInteraction(action);
            dismissAllowingStateLoss();
        }
    }
}
