/*
 * Fills rows of a draggable list with guest visit entries: host, both companies and the scheduled,
 * arrival and leaving times as text, plus a status icon. convert maps each of four status strings
 * to its own icon and tint colour, and hides the profile picture for visits with status LEFT.
 */
package com.galvirio.android.cobalt.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.entity.EntityGuess;

import java.util.ArrayList;

public class GuessAdapter extends BaseItemDraggableAdapter<EntityGuess, BaseViewHolder> {

    public GuessAdapter(int layoutResId, ArrayList guessList) {
        super(layoutResId, guessList);
    }

    @Override
    protected void convert(BaseViewHolder helper, EntityGuess item) {
        helper.setText(R.id.visitor_name, item.getHostName())
                .setText(R.id.host_name, item.getCompanyHost())
                .setText(R.id.guess_name, item.getCompanyGuess())
                .setText(R.id.schedule_time, item.getScheduledDate())
                .setText(R.id.arrival_time, item.getArrivalTime())
                .setText(R.id.leaving_time, item.getLeftTime());
        ;

        Resources res = helper.getConvertView().getResources();

        Drawable d = null;
        int color = 0;

        // A recycled row may have shown a "LEFT" guest, whose picture is hidden.
        helper.setAlpha(R.id.profil_pic, 1);

        // The literal is placed first in each comparison, so a null status matches no branch
        // instead of throwing.
        if ("ARRIVED".equals(item.getStatus())) {
            d = VectorDrawableCompat.create(res, R.drawable.ic_query_builder_black_24px, null);
            color = res.getColor(R.color.yellow_dark);
        } else if ("LEFT".equals(item.getStatus())) {
            d = VectorDrawableCompat.create(res, R.drawable.ic_check_circle_black_24px, null);
            color = res.getColor(R.color.cobalt_green);
            // Alpha 0 makes the picture invisible while it still takes up its space in the row.
            helper.setAlpha(R.id.profil_pic, 0);
        } else if ("PENDING".equals(item.getStatus())) {
            d = VectorDrawableCompat.create(res, R.drawable.ic_help_outline_black_24px, null);
            color = res.getColor(R.color.gray);
        } else if ("MISSED".equals(item.getStatus())) {
            d = VectorDrawableCompat.create(res, R.drawable.ic_highlight_off_black_24px, null);
            color = res.getColor(R.color.cobalt_red_light);
        }

        // The chosen icon is wrapped and then tinted, so MISSED, for example, shows the
        // highlight_off icon in cobalt_red_light.
        d = DrawableCompat.wrap(d);
        DrawableCompat.setTint(d, color);
        helper.setImageDrawable(R.id.status, d);
    }
}
