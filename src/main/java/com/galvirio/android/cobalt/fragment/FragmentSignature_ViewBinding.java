/*
 * Binds FragmentSignature's ink pad and three buttons to the views with the matching ids in
 * source. unbind nulls those four fields and clears target, so a second unbind throws. No
 * listeners are set here; the fragment wires its clicks itself after binding.
 */
package com.galvirio.android.cobalt.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;
import com.simplify.ink.InkView;

public class FragmentSignature_ViewBinding<T extends FragmentSignature> implements Unbinder {
  protected T target;

  @UiThread
  public FragmentSignature_ViewBinding(T target, View source) {
    this.target = target;

    target.signaturePad = Utils.findRequiredViewAsType(source, R.id.ink, "field 'signaturePad'", InkView.class);
    target.clearBtn = Utils.findRequiredViewAsType(source, R.id.button_clear, "field 'clearBtn'", Button.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.button_back, "field 'backBtn'", Button.class);
    target.continueBtn = Utils.findRequiredViewAsType(source, R.id.button_continue, "field 'continueBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.signaturePad = null;
    target.clearBtn = null;
    target.backBtn = null;
    target.continueBtn = null;

    // Clearing target makes this binding unusable; a fresh bind is needed for a new view.
    this.target = null;
  }
}
