/*
 * Lists the plans of the category selected in cobaltStore, sorted, with the category's image on
 * each row, and opens a tapped plan. A content plan opens FragmentMobilePlanDetail with its text.
 * A file plan opens in another app once synced; otherwise DownloadService is started while loading
 * shows, and the result comes back as a local broadcast. Both receivers are registered only
 * between onResume and onPause. One ends loading and opens the downloaded file, and the other
 * redraws the list once all files are downloaded.
 */
package com.galvirio.android.cobalt.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.Utils;
import com.galvirio.android.cobalt.adapter.ListAdapter;
import com.galvirio.android.cobalt.dao.VFSContentProvider;
import com.galvirio.android.cobalt.entity.mobile.EntityCategory;
import com.galvirio.android.cobalt.entity.mobile.EntityPlan;
import com.galvirio.android.cobalt.services.DownloadService;
import com.galvirio.android.cobalt.util.DividerItemDecoration;

import java.io.File;
import java.util.Collections;

public class FragmentMobilePlanCategory extends BackHandledFragment implements ListAdapter.OnItemClickListener {
    public static final String CATEGORY_ID = "categoryID";
    private static final String TAG = "FragmentMobilePlanCategory";

    private ListAdapter adapter;

    private int drawRes;
    private String title;
    /**
     * Declared but not read by any code in this class.
     */
    private static final String VIEW_TYPE = "ROLE";

    @BindView(R.id.recycle_ecard)
    RecyclerView planList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A category must already be selected by the previous screen; its image and English label
        // are read once here and reused by onCreateView.
        EntityCategory myCat = cobaltStore.getSelectedCategory();
        drawRes = myCat.getListImage(context);
        title = myCat.getmLabel().getmEnLabel();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_plan_category, container, false);
        ButterKnife.bind(this, view);

        setToolbarTitle(title);

        // Sorts the list returned by the store in place; openPlans indexes
        // cobaltStore.getPlanList() again by adapter position, so both must see this order.
        Collections.sort(cobaltStore.getPlanList(), new Utils.PlanComparator());

        adapter = new ListAdapter(this, drawRes, cobaltStore.getPlanList());

        planList.setLayoutManager(new LinearLayoutManager(context));
        planList.addItemDecoration(new DividerItemDecoration(context, R.drawable.divider));
        planList.setAdapter(adapter);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action strings must match those the download services broadcast, or neither receiver
        // ever fires.
        LocalBroadcastManager.getInstance(context).registerReceiver(onFileDownloadedReceiver,
                new IntentFilter("com.galvirio.android.cobalt.services.DownloadService"));
        LocalBroadcastManager.getInstance(context).registerReceiver(allFilesDownloadedReceiver,
                new IntentFilter("com.galvirio.android.cobalt.services.DownloadFilesService"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(onFileDownloadedReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(allFilesDownloadedReceiver);
    }

    private BroadcastReceiver onFileDownloadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Loading ends on every broadcast, even one without extras, so a failed download does
            // not leave the spinner running.
            endLoading();
            if (bundle != null) {
                String fileName = bundle.getString("filepath");
                int resultCode = bundle.getInt("result");
                // The result code is compared with Activity.RESULT_OK, reached through the
                // activity instance.
                if (resultCode == getActivity().RESULT_OK) {
                    Toast.makeText(context, "Download complete", Toast.LENGTH_SHORT).show();
                    File f = new File(fileName);
                    Log.i(TAG, "open URL: " + Uri.parse(VFSContentProvider.FILES_URI + f.getName()));
                    Log.i(TAG, "open URL(PATH): " + f.getAbsolutePath());
                    // The list is redrawn so the row can show its new synced state before the file
                    // is opened.
                    adapter.notifyDataSetChanged();
                    // The file is opened by the path carried in the broadcast, not by the stored
                    // file name that openPlans uses.
                    openThirdPartyApplication(fileName);
                } else {
                    Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private BroadcastReceiver allFilesDownloadedReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View view, int position) {
        openPlans(position);
    }

    private void openPlans(int position) {
        EntityPlan mEntityPlan = cobaltStore.getPlanList().get(position);
        // Non-file plans need content; a file plan passes this check with null content because it
        // is opened by file name.
        if (mEntityPlan.getmContent() == null && !mEntityPlan.getmType().equals("file")) {
            Toast.makeText(context, "No content", Toast.LENGTH_SHORT).show();
        } else {
            String type = mEntityPlan.getmType();
            if (type.equals("file")) {
                // Only the exact string "SYNC" opens the file straight away; any other value
                // starts a download.
                if (mEntityPlan.isSync().equals("SYNC")){
                    openThirdPartyApplication(mEntityPlan.getmFileName());
                } else{
                    startLoading();
                    Intent intent = new Intent(context, DownloadService.class);
                    // The service gets the plan id as text and the row position; the result comes
                    // back through onFileDownloadedReceiver.
                    intent.putExtra("planID", String.valueOf(mEntityPlan.getmId()));
                    intent.putExtra("position", position);
                    getActivity().startService(intent);
                }
            } else if (type.equals("content")) {
                // A content plan with an empty string is treated like a missing one and only shows
                // the "No content" toast.
                if (!mEntityPlan.getmContent().equals("")) {
                    BackHandledFragment fragment = new FragmentMobilePlanDetail();
                    Bundle args = new Bundle();
                    args.putString("content", mEntityPlan.getmContent());
                    // The plan text travels to the detail screen in its arguments under the key
                    // "content".
                    fragment .setArguments(args);

                    mListener.onFragmentInteraction(fragment);
                } else {
                    Log.d(TAG, "Empty Plan" + mEntityPlan.toString());
                    Toast.makeText(context, "No content", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public boolean onBackPressed() {
        Log.e(TAG, "onBackPressedFragment");
        return false;
    }
}
