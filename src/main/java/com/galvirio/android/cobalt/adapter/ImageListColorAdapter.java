/*
 * Shows EntityList items as RecyclerView rows with a label, an image chosen by the entity and a
 * colour strip whose colour depends on the item's header string. onBindViewHolder passes each item
 * to setItem, which sets the text and image and then calls styleColorStrip. Clicks are forwarded
 * with the holder's layout position to the listener given to the constructor.
 */
package com.galvirio.android.cobalt.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.entity.EntityList;

import java.util.ArrayList;

public class ImageListColorAdapter extends RecyclerView.Adapter<ImageListColorAdapter.ViewHolder> {
    private static final String TAG = "ImageListColorAdapter";

    /**
     * The caller's list is kept by reference, not copied; getItemCount reads its size on every
     * call.
     */
    private ArrayList<EntityList> mDataset;
    private ListAdapter.OnItemClickListener mOnItemClickListener;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        /**
         * The item bound last, kept only so onClick can log which item was tapped.
         */
        private EntityList mItem;
        private TextView mTextView;
        private ImageView mImageView;
        private View mColorList;

        public ViewHolder(View view)
        {
            super(view);

            // Define click listener for the ViewHolder's View.
            view.setOnClickListener(this);
            mTextView = view.findViewById(R.id.list_main_text);
            mImageView = view.findViewById(R.id.list_image);
            mColorList = view.findViewById(R.id.view_color);
        }

        public void setItem(EntityList entity)
        {
            mItem = entity;
            mTextView.setText(entity.getListLabel());
            // The entity turns itself into a drawable resource id, which needs a Context to look
            // up.
            mImageView.setImageResource(entity.getListImage(mImageView.getContext()));

            styleColorStrip(entity);
        }

        @Override
        public void onClick(View view)
        {
            Log.d(TAG, "onClick " + getPosition() + " " + mItem);
            // The listener is called directly, so it must be set before any row is tapped.
            mOnItemClickListener.onClick(view, getLayoutPosition());
        }

        /**
         * Styles the colour strip from the list header. It also resizes the
         * image to 40dp square on every bind.
         */
        private void styleColorStrip(EntityList entity)
        {
            String type = entity.getListHeader();
            // Visibility and alpha are set on every bind, so a recycled row shows the strip
            // whatever its earlier state.
            mColorList.setVisibility(View.VISIBLE);
            mColorList.setAlpha((float)0.9);
            // 40dp is converted to pixels for the current screen, so a density of 2.0 gives 80
            // pixels; the cast drops any fraction.
            mImageView.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mImageView.getResources().getDisplayMetrics());
            mImageView.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mImageView.getResources().getDisplayMetrics());

            // A null header would throw here; any header other than the four listed falls to the
            // default cobalt colour, while RULE, for example, gives cobalt_red.
            switch(type)
            {
                case "INPUT":
                    // Loading a colour resource through getDrawable yields a drawable filled with
                    // that colour, which becomes the strip's background.
                    mColorList.setBackground(mColorList.getResources().getDrawable(R.color.cobalt_darker));
                    break;
                case "CONFIRM":
                    mColorList.setBackground(mColorList.getResources().getDrawable(R.color.cobalt_light));
                    break;
                case "ACTION":
                    mColorList.setBackground(mColorList.getResources().getDrawable(R.color.cobalt_dark));
                    break;
                case "RULE":
                    mColorList.setBackground(mColorList.getResources().getDrawable(R.color.cobalt_red));
                    break;
                default:
                    mColorList.setBackground(mColorList.getResources().getDrawable(R.color.cobalt));
                    break;
            }
        }
    }

    public ImageListColorAdapter(ArrayList<EntityList> dataset, ListAdapter.OnItemClickListener listener)
    {
        mDataset = dataset;
        mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Create a new view.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_text, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position)
    {
        viewHolder.setItem(mDataset.get(position));
    }

    @Override
    public int getItemCount()
    {
        return mDataset.size();
    }
}
