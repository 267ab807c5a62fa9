/*
 * Shows a user's profile. onCreateView inflates the layout, binds the five view fields through
 * ButterKnife, sets the toolbar title and status bar colours, and starts loader 0. That loader is
 * a GenericLoader of EntityUser records, and its result reaches onLoadFinished. onLoadFinished
 * fills the picture, the first and last names and the email from the first record. It switches the
 * header background when that record's security module parameter reads "YES".
 */
package com.galvirio.android.cobalt.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.entity.mobile.EntityUser;
import com.galvirio.android.cobalt.loader.GenericLoader;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FragmentUserProfile extends BackHandledFragment implements LoaderManager.LoaderCallbacks<ArrayList<EntityUser>> {

    public static final String TAG="FragmentUserProfil" ;
    @BindView(R.id.profil_pic)
    CircleImageView mProfilPic;
    @BindView(R.id.form_name)
    TextView mFirstName;
    @BindView(R.id.form_name1)
    TextView mLastName;
    @BindView(R.id.form_name2)
    TextView mEmail;
    @BindView(R.id.background_img)
    ImageView mBackground;



    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_profil, container, false);

        ButterKnife.bind(this, view);

        setToolbarTitle(getString(R.string.Profile));
        swapStatusColor(R.color.cobalt_darker,R.color.cobalt);
        // With id 0 the LoaderManager reuses a loader that already exists, so a recreated view
        // gets the cached list delivered again instead of starting a new load.
        getLoaderManager().initLoader(0, null, this);



        return view;
    }

    @Override
    public Loader<ArrayList<EntityUser>> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored, so every request builds the same loader of EntityUser
        // records.
        return new GenericLoader<>(context, EntityUser.class);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<EntityUser>> loader, ArrayList<EntityUser> data) {

        // Only the first element is used.
        EntityUser entityUser = data.isEmpty() ? null : data.get(0);

        // An empty list or a null first entry leaves every view as the layout defined it.
        if (entityUser != null) {
            // use Picasso to load the image
            Picasso.with(getActivity())
                    .load(entityUser.getProfilepic())
                    .placeholder(R.drawable.profil)
                    .error(R.drawable.profil)
                    .into(mProfilPic);

            // Text is set only when a record arrived; the layout's own text stays otherwise.
            mFirstName.setText(entityUser.getFirstname());
            mLastName.setText(entityUser.getLastname());
            mEmail.setText(entityUser.getEmail());

            // The comparison is exact and case-sensitive, so "yes" keeps the default background.
            // The image is only ever set here, never put back, so a later load without "YES" still
            // shows the security background.
            if(entityUser.getParameters().getSecuritymodule().equals("YES")){
                mBackground.setImageResource(R.drawable.security_profil);
            }

        }


    }

    /**
     * Nothing is released on reset, so the views keep whatever the last load put in them.
     */
    @Override
    public void onLoaderReset(Loader<ArrayList<EntityUser>> loader) {

    }

    @Override
    public String getTagText()  {
        // The tag text is the TAG constant, spelled "FragmentUserProfil".
        return TAG;

    }

    @Override
    public boolean onBackPressed() {
        // Always false, so this fragment never claims the back press itself.
        return false;
    }
}
