/*
 * Binds the four view fields of a BroadcastExitLayout to views looked up by resource id in a
 * source, and clears them again. bind hands the work to InnerUnbinder: its constructor finds each
 * view and casts it to the field's type, and its unbind sets the same fields back to null.
 */
package me.velritix.dev.broadcast.ui;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import me.velritix.dev.R;

public class BroadcastExitLayout$$ViewBinder<T extends BroadcastExitLayout> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BroadcastExitLayout> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails with a message naming the given field when the view is
      // missing or of another type.
      target.ivExit = finder.findRequiredViewAsType(source, R.id.broadcast_btn_exit_end, "field 'ivExit'", ImageView.class);
      target.btnShareTimeline = finder.findRequiredViewAsType(source, R.id.broadcast_btn_share_to_timeline, "field 'btnShareTimeline'", Button.class);
      target.llSaveTimelineCheck = finder.findRequiredViewAsType(source, R.id.broadcast_ll_save_timeline, "field 'llSaveTimelineCheck'", LinearLayout.class);
      target.timeLineYn = finder.findRequiredViewAsType(source, R.id.broadcast_cb_timelineyn, "field 'timeLineYn'", CheckBox.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // After one unbind, target is null, so a second call throws and each binding is cleared at
      // most once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivExit = null;
      target.btnShareTimeline = null;
      target.llSaveTimelineCheck = null;
      target.timeLineYn = null;

      // Dropping the reference lets the unbinder stop holding the fragment.
      this.target = null;
    }
  }
}
