/*
 * Connects FragmentUserProfile's five view fields to the views of its inflated layout and detaches
 * them again. The constructor looks each field up by id, and unbind nulls them all. After unbind
 * the instance cannot be used again.
 */
package com.galvirio.android.cobalt.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * T is the fragment type, so the same binding also fills subclasses of FragmentUserProfile.
 */
public class FragmentUserProfile_ViewBinding<T extends FragmentUserProfile> implements Unbinder {
  protected T target;

  @UiThread
  public FragmentUserProfile_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id, or a view of another class, fails at once with an error naming the quoted
    // field, rather than leaving a null field.
    target.mProfilPic = Utils.findRequiredViewAsType(source, R.id.profil_pic, "field 'mProfilPic'", CircleImageView.class);
    target.mFirstName = Utils.findRequiredViewAsType(source, R.id.form_name, "field 'mFirstName'", TextView.class);
    target.mLastName = Utils.findRequiredViewAsType(source, R.id.form_name1, "field 'mLastName'", TextView.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.form_name2, "field 'mEmail'", TextView.class);
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background_img, "field 'mBackground'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProfilPic = null;
    target.mFirstName = null;
    target.mLastName = null;
    target.mEmail = null;
    target.mBackground = null;

    this.target = null;
  }
}
