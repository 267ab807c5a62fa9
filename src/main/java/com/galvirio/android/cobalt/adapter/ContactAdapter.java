/*
 * Shows contacts in a RecyclerView, each row with a name, a circular picture, an alternating
 * background and a tick image that reflects the contact's selected flag. onBindViewHolder passes
 * the contact and its position to setItem, which sets every view on each bind. The click listener
 * sits in a static field so the static ViewHolder can reach it, and clicks report the holder's
 * layout position.
 */
package com.galvirio.android.cobalt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.entity.crisis.EntityAllContact;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder>
{
    private static final String TAG = "ContactAdapter";
    private ArrayList<EntityAllContact> contactList;
    /**
     * Static, so it is shared by every ContactAdapter instance: the listener given to the most
     * recently constructed adapter receives clicks from the rows of all of them.
     */
    private static ListAdapter.OnItemClickListener mOnItemClickListener;

    public ContactAdapter(){};

    public ContactAdapter(ArrayList<EntityAllContact> contactList, ListAdapter.OnItemClickListener listener)
    {
        this.contactList = contactList;
        this.mOnItemClickListener = listener;
        // With stable ids off, RecyclerView tracks items only by position.
        setHasStableIds(false);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView mContactName;
        private CircleImageView mContactImage;
        private View mContactLayout;
        private ImageView mSelectImage;

        public ViewHolder(View view)
        {
            super(view);
            // Define click listener for the ViewHolder's View.
            view.setOnClickListener(this);

            mContactName = view.findViewById(R.id.name_label);
            mContactImage = view.findViewById(R.id.profil_image);
            mContactLayout = view.findViewById(R.id.background);
            mSelectImage =  view.findViewById(R.id.time_image);
        }

        public void setItem(EntityAllContact entity, int position)
        {
            mContactName.setText(entity.getName());

            String picture = entity.getPicture();

            // Picasso rejects an empty path, so an empty picture is swapped for a non-empty
            // string; that load fails and the error drawable is shown instead.
            if(entity.getPicture().equals(""))
            {
                picture = "empty";
            }

            Picasso.with(mContactImage.getContext())
                    .load(picture)
                    .placeholder(R.drawable.profil)
                    .error(R.drawable.profil)
                    .into(mContactImage);

            // The stripe follows the bind position: rows 0, 2, 4 are very light gray and rows 1,
            // 3, 5 white.
            if((position % 2) == 0)
            {
                mContactLayout.setBackgroundColor(mSelectImage.getResources().getColor(R.color.gray_very_lighter));
            }
            else
            {
                mContactLayout.setBackgroundColor(mSelectImage.getResources().getColor(R.color.white));
            }

            // Both branches set the image and its tint, so a recycled row never shows another
            // contact's selection state.
            if(entity.getSelected())
            {
                mSelectImage.setImageResource(R.drawable.ic_contact_checked);
                mSelectImage.setColorFilter(mSelectImage.getResources().getColor(R.color.cobalt_red_light));
            }
            else
            {
                mSelectImage.setImageResource(R.drawable.ic_contact_not_checked);
                mSelectImage.setColorFilter(mSelectImage.getResources().getColor(R.color.gray));
            }

        }

        @Override
        public void onClick(View view)
        {
            // Reaches the static listener, which is the one set by the last adapter constructed.
            mOnItemClickListener.onClick(view, getLayoutPosition());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Create a new view.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_contact, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position)
    {
        viewHolder.setItem(contactList.get(position), position);
    }

    @Override
    public int getItemCount()
    {
        return contactList.size();
    }

}
