package com.galvirio.android.cobalt.adapter;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.entity.EntityList;

import java.util.ArrayList;

public class TemplateListAdapter extends TextListAdapter {

    public TemplateListAdapter(ArrayList<EntityList> dataset, ListAdapter.OnItemClickListener listener)
    {
        // Plain text layout showing both the secondary header line and the image.
        super(dataset, listener, R.layout.list_item_text, true, true);
    }
}
