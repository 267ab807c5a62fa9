/*
 * Binds contact entities to rows of a draggable list, showing each contact's name, circular
 * picture and a tick image that reflects whether the contact is selected. The base adapter calls
 * convert for each row, and convert sets every view each time, so a recycled row never keeps
 * another contact's picture or tick.
 */
package com.galvirio.android.cobalt.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.entity.crisis.EntityAllContact;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ContactTurboAdapter extends BaseItemDraggableAdapter<EntityAllContact, BaseViewHolder>
{

    /**
     * The list is untyped here, but convert receives its elements as EntityAllContact, so it must
     * hold only those.
     */
    public ContactTurboAdapter(int layoutResId, ArrayList contactList)
    {
        super(layoutResId, contactList);
    }

    @Override
    protected void convert(BaseViewHolder helper, EntityAllContact item)
    {
        //Picturepath/Name
        helper.setText(R.id.name_label, item.getName());

        String picture = item.getPicture();

        // Picasso rejects an empty path, so an empty picture becomes a non-empty string whose load
        // fails and shows the error drawable.
        if(item.getPicture().equals(""))
        {
            picture = "empty";
        }

        Context context = helper.getView(R.id.profil_image).getContext();

        Picasso.with(context)
                .load(picture)
                .placeholder(R.drawable.profil)
                .error(R.drawable.profil)
                .into((CircleImageView) helper.getView(R.id.profil_image));

        // Selected contacts get the checked icon tinted cobalt_dark, all others the unchecked icon
        // tinted gray.
        if(item.getSelected())
        {
            helper.setImageResource(R.id.time_image, R.drawable.ic_contact_checked);
            ((ImageView) helper.getView(R.id.time_image)).setColorFilter(context.getResources().getColor(R.color.cobalt_dark));
        }
        else
        {
            helper.setImageResource(R.id.time_image, R.drawable.ic_contact_not_checked);
            ((ImageView) helper.getView(R.id.time_image)).setColorFilter(context.getResources().getColor(R.color.gray));
        }
    }

}
