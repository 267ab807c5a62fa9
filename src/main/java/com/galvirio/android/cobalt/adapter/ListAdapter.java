/*
 * RecyclerView adapter that lists plans by name. Every row uses the plain text item layout and
 * shows the same drawable, which is given at construction. A tap on any part of a row goes to the
 * listener together with that row's layout position.
 */
package com.galvirio.android.cobalt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.entity.mobile.EntityPlan;

import java.util.ArrayList;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; the caller's later changes show only after the adapter is
     * notified.
     */
    private ArrayList<EntityPlan> mDataset;
    /**
     * Drawable resource id set on the image of every row.
     */
    private int mDrawRes;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener
    {
        void onClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView mTextView;
        private ImageView mImageView;
        private OnItemClickListener mOnItemClickListener;

        public ViewHolder(View view, OnItemClickListener listener)
        {
            super(view);
            // The whole row is the click target.
            view.setOnClickListener(this);
            mTextView = view.findViewById(R.id.list_main_text);
            mImageView = view.findViewById(R.id.list_image);
            mOnItemClickListener = listener;
        }

        public void setItem(EntityPlan entity, int drawRes)
        {
            mTextView.setText(entity.getmName());
            mImageView.setImageResource(drawRes);
        }

        @Override
        public void onClick(View view)
        {
            // getLayoutPosition is the position as currently laid out, which can differ from the
            // adapter position while updates are pending.
            mOnItemClickListener.onClick(view, getLayoutPosition());
        }
    }

    public ListAdapter(OnItemClickListener listener, int drawRes, ArrayList<EntityPlan> dataset)
    {
        mOnItemClickListener = listener;
        mDrawRes = drawRes;
        mDataset = dataset;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_text, viewGroup, false);
        return new ViewHolder(v, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position)
    {
        viewHolder.setItem(mDataset.get(position), mDrawRes);
    }

    @Override
    public int getItemCount()
    {
        return mDataset.size();
    }
}
