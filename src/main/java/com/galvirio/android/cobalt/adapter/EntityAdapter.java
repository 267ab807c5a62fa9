/*
 * Binds EntityList items to rows of a draggable list, putting each item's label in the main text
 * and its header in the secondary text whenever the base adapter calls convert for a row.
 */
package com.galvirio.android.cobalt.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.entity.EntityList;

import java.util.ArrayList;

public class EntityAdapter extends BaseItemDraggableAdapter<EntityList, BaseViewHolder>
{

    /**
     * The list is untyped, but convert receives each element as an EntityList, so it must hold
     * only those.
     */
    public EntityAdapter(int layoutResId, ArrayList people)
    {
        super(layoutResId, people);
    }

    @Override
    protected void convert(BaseViewHolder helper, EntityList item)
    {
            helper.setText(R.id.list_main_text, item.getListLabel())
                    .setText(R.id.list_secondary_text, item.getListHeader());
    }

}
