/*
 * Fills ActivityHome's drawer, toolbar and profile fields from a layout root, and its two string
 * arrays from resources. unbind clears only the view fields. It may run once, because it nulls
 * target and a second call throws IllegalStateException.
 */
package com.galvirio.android.cobalt.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ActivityHome_ViewBinding<T extends ActivityHome> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityHome_ViewBinding(T target, View source) {
    this.target = target;

    // drawerLayout is the only optional lookup, so it is left null when the layout has no view
    // with that id. Every other view must exist, or binding fails with the field name in the
    // message.
    target.drawerLayout = Utils.findOptionalViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.action_toolbar, "field 'toolbar'", Toolbar.class);
    target.listModuleLayout = Utils.findRequiredViewAsType(source, R.id.left_drawer_item, "field 'listModuleLayout'", LinearLayout.class);
    target.moduleList = Utils.findRequiredViewAsType(source, R.id.left_drawer_child, "field 'moduleList'", ListView.class);
    target.profilPicture = Utils.findRequiredViewAsType(source, R.id.profil_pic, "field 'profilPicture'", CircleImageView.class);
    target.profileName = Utils.findRequiredViewAsType(source, R.id.drawer_text_item, "field 'profileName'", TextView.class);
    target.profileEmail = Utils.findRequiredViewAsType(source, R.id.drawer_text_item_title, "field 'profileEmail'", TextView.class);

    // The arrays come from the source view's resources. unbind leaves them in place because they
    // hold no view references.
    Resources res = source.getResources();
    // Icons and names come from two separate arrays, so entries pair up by index only while both
    // arrays keep the same order and length.
    target.modulesImg = res.getStringArray(R.array.role_list_icon);
    target.modulesName = res.getStringArray(R.array.role_list);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.drawerLayout = null;
    target.toolbar = null;
    target.listModuleLayout = null;
    target.moduleList = null;
    target.profilPicture = null;
    target.profileName = null;
    target.profileEmail = null;

    this.target = null;
  }
}
