/*
 * RecyclerView adapter for EntityList rows. The layout is configurable, and so is whether each row
 * also shows the header text and an image. The public constructor uses the plain text layout with
 * both extras off. The package-private constructor lets the fixed-layout subclasses choose. Taps
 * go to the listener with the row's layout position.
 */
package com.galvirio.android.cobalt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.entity.EntityList;

import java.util.ArrayList;

public class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; the caller's later changes show only after the adapter is
     * notified.
     */
    private ArrayList<EntityList> mDataset;
    private ListAdapter.OnItemClickListener mOnItemClickListener;
    private int mLayout;
    /**
     * mSecondary fills list_secondary_text and mImage fills list_image, so the chosen layout must
     * contain the view for each flag that is on.
     */
    private boolean mSecondary, mImage;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView mTextView, mSecondaryText;
        private ImageView mImageView;
        private ListAdapter.OnItemClickListener mOnItemClickListener;

        public ViewHolder(View view, ListAdapter.OnItemClickListener listener)
        {
            super(view);
            view.setOnClickListener(this);
            mTextView = view.findViewById(R.id.list_main_text);
            // These lookups give null when the inflated layout lacks the view; setItem touches
            // them only when their flag is set.
            mSecondaryText = view.findViewById(R.id.list_secondary_text);
            mImageView = view.findViewById(R.id.list_image);
            mOnItemClickListener = listener;
        }

        public void setItem(EntityList entity, boolean secondary, boolean image)
        {
            mTextView.setText(entity.getListLabel());
            if (secondary) mSecondaryText.setText(entity.getListHeader());
            // getListImage takes a Context and returns a drawable resource id.
            if (image) mImageView.setImageResource(entity.getListImage(mImageView.getContext()));
        }

        @Override
        public void onClick(View view)
        {
            mOnItemClickListener.onClick(view, getLayoutPosition());
        }
    }

    public TextListAdapter(ArrayList<EntityList> dataset, ListAdapter.OnItemClickListener listener)
    {
        this(dataset, listener, R.layout.list_item_text, false, false);
    }

    TextListAdapter(ArrayList<EntityList> dataset, ListAdapter.OnItemClickListener listener, int layout, boolean secondary, boolean image)
    {
        mDataset = dataset;
        mOnItemClickListener = listener;
        mLayout = layout;
        mSecondary = secondary;
        mImage = image;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(mLayout, viewGroup, false);
        return new ViewHolder(v, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position)
    {
        viewHolder.setItem(mDataset.get(position), mSecondary, mImage);
    }

    @Override
    public int getItemCount()
    {
        return mDataset.size();
    }
}
