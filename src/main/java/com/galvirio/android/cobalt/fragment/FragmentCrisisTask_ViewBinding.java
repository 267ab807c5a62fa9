/*
 * Links each view field of the crisis task fragment to its view in an inflated layout, and later
 * clears those links. The constructor looks up every field by layout id and expected type and
 * keeps the target. unbind sets the same fields and the target to null, so it should run once
 * after construction; a second call throws.
 */
package com.galvirio.android.cobalt.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;

/**
 * The bound T accepts FragmentCrisisTask or any subclass, so one binding fills the inherited
 * fields of either.
 */
public class FragmentCrisisTask_ViewBinding<T extends FragmentCrisisTask> implements Unbinder {
  protected T target;

  @UiThread
  public FragmentCrisisTask_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: findRequiredViewAsType throws if the id is absent from the source
    // view or the view has another type, and the quoted field name is used in that error message.
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_task, "field 'mSeekBar'", SeekBar.class);
    target.mTodoText = Utils.findRequiredViewAsType(source, R.id.todo_text, "field 'mTodoText'", TextView.class);
    target.mStartText = Utils.findRequiredViewAsType(source, R.id.start_text, "field 'mStartText'", TextView.class);
    target.mPauseText = Utils.findRequiredViewAsType(source, R.id.pause_text, "field 'mPauseText'", TextView.class);
    target.mContinueText = Utils.findRequiredViewAsType(source, R.id.continue_text, "field 'mContinueText'", TextView.class);
    target.mFinishedText = Utils.findRequiredViewAsType(source, R.id.finished_text, "field 'mFinishedText'", TextView.class);
    target.mActionLabel = Utils.findRequiredViewAsType(source, R.id.action_label, "field 'mActionLabel'", TextView.class);
    target.templateList = Utils.findRequiredViewAsType(source, R.id.recycle_view_template, "field 'templateList'", RecyclerView.class);
    target.filesList = Utils.findRequiredViewAsType(source, R.id.recycle_view_files, "field 'filesList'", RecyclerView.class);
    target.fileLayout = Utils.findRequiredViewAsType(source, R.id.file_layout, "field 'fileLayout'", RelativeLayout.class);
    target.templateLayout = Utils.findRequiredViewAsType(source, R.id.template_layout, "field 'templateLayout'", RelativeLayout.class);
    target.seekbarLayout = Utils.findRequiredViewAsType(source, R.id.layout_seekbar, "field 'seekbarLayout'", RelativeLayout.class);
    target.actionButtonLayout = Utils.findRequiredViewAsType(source, R.id.layout_action_button, "field 'actionButtonLayout'", RelativeLayout.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.button_action, "field 'actionButton'", Button.class);
    target.mFileLabel = Utils.findRequiredViewAsType(source, R.id.file_title, "field 'mFileLabel'", TextView.class);
    target.mTemplateLabel = Utils.findRequiredViewAsType(source, R.id.template_title, "field 'mTemplateLabel'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a repeated call is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSeekBar = null;
    target.mTodoText = null;
    target.mStartText = null;
    target.mPauseText = null;
    target.mContinueText = null;
    target.mFinishedText = null;
    target.mActionLabel = null;
    target.templateList = null;
    target.filesList = null;
    target.fileLayout = null;
    target.templateLayout = null;
    target.seekbarLayout = null;
    target.actionButtonLayout = null;
    target.actionButton = null;
    target.mFileLabel = null;
    target.mTemplateLabel = null;

    // The target is cleared last, so a later unbind call reaches the check above.
    this.target = null;
  }
}
