/*
 * ArrayAdapter that draws each entry as a radio button and keeps one selection for the whole list.
 * The checked state lives in mSelectedPosition, not in the views, so every getView sets the check
 * again on recycled rows. A tap stores the row's position, redraws the list and then notifies the
 * listener.
 */
package com.galvirio.android.cobalt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.galvirio.android.cobalt.entity.EntityList;

import java.util.ArrayList;

public class RadioListAdapter extends ArrayAdapter<EntityList>
{
    private int mTextViewResourceId;
    private ListAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * -1 means nothing is selected yet.
     */
    private int mSelectedPosition = -1;

    public RadioListAdapter(Context context, int resource, int textViewResourceId, ArrayList<EntityList> objects, ListAdapter.OnItemClickListener listener)
    {
        super(context, resource, textViewResourceId, objects);
        mTextViewResourceId = textViewResourceId;
        mOnItemClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = super.getView(position, convertView, parent);
        // super inflates or recycles the row; mTextViewResourceId must name the RadioButton inside
        // it.
        RadioButton radio = view.findViewById(mTextViewResourceId);
        radio.setText(getItem(position).getListLabel());
        // Only the row equal to mSelectedPosition is checked, which clears any mark left on a
        // recycled view.
        radio.setChecked(position == mSelectedPosition);
        // A new listener on each bind captures this row's position.
        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mSelectedPosition = position;
                notifyDataSetChanged();
                mOnItemClickListener.onClick(v, position);
            }
        });
        return view;
    }
}
