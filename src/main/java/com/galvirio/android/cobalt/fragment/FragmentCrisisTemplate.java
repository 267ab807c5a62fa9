/*
 * Shows one crisis template, loaded from local storage by the id passed in the fragment arguments,
 * and lets the user send a notification for it over the network. onCreate reads the id, creates
 * the Retrofit service and loads the template. onCreateView then fills the bound text views from
 * that template, so it relies on onCreate having run first. The button starts an asynchronous post
 * for the template's id through the service.
 */
package com.galvirio.android.cobalt.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.dao.GenericDAO;
import com.galvirio.android.cobalt.entity.crisis.EntityTemplate;
import com.galvirio.android.cobalt.retrofit.CobaltServices;
import com.galvirio.android.cobalt.retrofit.RetrofitCreator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentCrisisTemplate extends BackHandledFragment {
    private static final String TAG = "FragmentCrisisTemplate";

    @BindView(R.id.template_name)
    TextView mTemplateName;
    @BindView(R.id.template_group)
    TextView mTemplateGroup;
    @BindView(R.id.template_people)
    TextView mTemplatePeople;
    @BindView(R.id.button_action)
    Button mButtonNotify;

    private String mTemplateId;
    private EntityTemplate mTemplate;

    /**
     * Argument key under which the caller must put the template id; with no arguments mTemplateId
     * stays null and that null is what gets passed to queryById.
     */
    public static final String TEMPLATE_ID = "templateId";


    private CobaltServices cobaltServices;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mTemplateId = getArguments().getString(TEMPLATE_ID);
            Log.e(TAG, "Task selected :" + mTemplateId);
        }

        cobaltServices = RetrofitCreator.createService(CobaltServices.class);
        // Loaded once per fragment creation, so the views show the template as stored at that
        // moment and not any later change.
        mTemplate = GenericDAO.getInstance(EntityTemplate.class).queryById(mTemplateId);
        Log.e(TAG, "TaskCount: " + mTemplate);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_crisis_template, container, false);
        setToolbarTitle(getResources().getString(R.string.task_template));

        // Must run before the listener and setText calls below, because binding is what assigns
        // mTemplateName, mTemplateGroup, mTemplatePeople and mButtonNotify.
        ButterKnife.bind(this, v);
        mButtonNotify.setOnClickListener(v1 -> sendNotification());

        // Prefixing with "" turns each value into its string form, so a null title is shown as the
        // text "null" and the counts as decimal digits.
        mTemplateName.setText("" + mTemplate.getTemplateTitle());
        mTemplateGroup.setText("" + mTemplate.getGroupsCount());
        mTemplatePeople.setText("" + mTemplate.getContactsCount());

        return v;
    }

    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void sendNotification() {
        // The request is asynchronous; a success is only logged, a failure is shown in a toast.
        Call<ResponseBody> call = cobaltServices.postNotification(mTemplate.getTemplateId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.e(TAG, response.body().toString());
                } else {
                    Toast.makeText(context, "Notification not sent", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // String.valueOf turns a null exception message into the text "null", so a message
                // is always logged.
                Log.d("Error", String.valueOf(t.getMessage()));
                Toast.makeText(context, "Notification not sent", Toast.LENGTH_LONG).show();
            }
        });
    }
}
