package com.galvirio.android.cobalt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.entity.EntityList;

import java.util.ArrayList;

public class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.ViewHolder> {

    private ArrayList<EntityList> mDataset;
    private ListAdapter.OnItemClickListener mOnItemClickListener;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView mTextView;
        private ListAdapter.OnItemClickListener mOnItemClickListener;

        public ViewHolder(View view, ListAdapter.OnItemClickListener listener)
        {
            super(view);
            view.setOnClickListener(this);
            mTextView = view.findViewById(R.id.list_main_text);
            mOnItemClickListener = listener;
        }

        public void setItem(EntityList entity)
        {
            mTextView.setText(entity.getListLabel());
        }

        @Override
        public void onClick(View view)
        {
            mOnItemClickListener.onClick(view, getLayoutPosition());
        }
    }

    public TextListAdapter(ArrayList<EntityList> dataset, ListAdapter.OnItemClickListener listener)
    {
        mDataset = dataset;
        mOnItemClickListener = listener;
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
        viewHolder.setItem(mDataset.get(position));
    }

    @Override
    public int getItemCount()
    {
        return mDataset.size();
    }
}
