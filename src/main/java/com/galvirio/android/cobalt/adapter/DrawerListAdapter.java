/*
 * Renders drawer rows from an ordered map of label to drawable resource name, each row showing the
 * label and a vector icon tinted light gray. The constructor copies the map's keys and values into
 * two parallel lists in the map's iteration order, so index i of each list belongs to the same
 * entry. getView resolves the drawable name to a resource id each time a row is shown.
 */
package com.galvirio.android.cobalt.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvirio.android.cobalt.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DrawerListAdapter extends ArrayAdapter <String>
{
    int layoutResourceId;
    Context mContext;

    ArrayList<String> moduleName;
    ArrayList<String> moduleVector;

    public DrawerListAdapter(Context mContext, int layoutResoureceId, LinkedHashMap<String, String> listRole) {
        // The keys are also handed to ArrayAdapter, so its item count matches the two parallel
        // lists.
        super(mContext, layoutResoureceId, new ArrayList(listRole.keySet()));

        moduleName = new ArrayList<>();
        moduleVector = new ArrayList<>();

        for(String key : listRole.keySet())
        {
            moduleName.add(key);
            moduleVector.add(listRole.get(key));
        }

        this.layoutResourceId = layoutResoureceId;
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // A new row is inflated only when no recycled view is passed in; the stored context
            // must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
        }

        String item = moduleName.get(position);
        // Each map value must be a drawable name in the app's own package, which getIdentifier
        // turns into the matching resource id.
        int vectorImg = mContext.getResources().getIdentifier(moduleVector.get(position), "drawable", mContext.getPackageName());

        TextView textViewItem = (TextView) row.findViewById(R.id.drawer_text_item);
        ImageView imageViewItem = (ImageView) row.findViewById(R.id.drawer_img_item);
        textViewItem.setText(item);

        Drawable d = VectorDrawableCompat.create(mContext.getResources(), vectorImg, null);
        // Wrapping before setTint lets DrawableCompat apply the tint on platform versions without
        // native drawable tinting.
        d = DrawableCompat.wrap(d);
        DrawableCompat.setTint(d, mContext.getResources().getColor(R.color.gray_lighter));

        imageViewItem.setImageDrawable(d);
        return row;
    }
}
