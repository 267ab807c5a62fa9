/*
 * Connects FragmentCrisisChat's six view fields to the views with matching ids in an inflated
 * layout, and clears them again on unbind. The fragment keeps the returned Unbinder and calls
 * unbind when its view is destroyed.
 */
package com.galvirio.android.cobalt.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;

public class FragmentCrisisChat_ViewBinding<T extends FragmentCrisisChat> implements Unbinder {
    protected T target;

    @UiThread
    public FragmentCrisisChat_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails with an exception if the id is missing or the view has the wrong type;
        // the quoted text names the field in that message.
        target.recyclerList = Utils.findRequiredViewAsType(source, R.id.recycle_view_template, "field 'recyclerList'", RecyclerView.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.edit_comment, "field 'editText'", EditText.class);
        target.criticalLayout = Utils.findRequiredViewAsType(source, R.id.send_imp, "field 'criticalLayout'", LinearLayout.class);
        target.criticalImg = Utils.findRequiredViewAsType(source, R.id.image_imp, "field 'criticalImg'", ImageView.class);
        target.sendLayout = Utils.findRequiredViewAsType(source, R.id.send_image, "field 'sendLayout'", LinearLayout.class);
        target.sendPanel = Utils.findRequiredViewAsType(source, R.id.send_panel, "field 'sendPanel'", RelativeLayout.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerList = null;
        target.editText = null;
        target.criticalLayout = null;
        target.criticalImg = null;
        target.sendLayout = null;
        target.sendPanel = null;

        // Dropping the target reference marks these bindings as cleared.
        this.target = null;
    }
}
