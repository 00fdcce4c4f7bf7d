/*
 * Binds each annotated view field of an EndSnapFragment to its view in a layout and clears those
 * fields again. bind creates an InnerUnbinder, whose constructor looks up all nine views by id in
 * the source and assigns them to the target. The same object is returned as the Unbinder. Its
 * unbind nulls those fields and drops its target reference, so it can succeed only once per bind.
 */
package me.velritix.dev.snap.record;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import me.velritix.dev.R;

public class EndSnapFragment$$ViewBinder<T extends EndSnapFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends EndSnapFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The quoted field name is used in the library's error when the id is missing from the
      // source or the view has another type.
      target.tvRetake = finder.findRequiredViewAsType(source, R.id.tv_retake, "field 'tvRetake'", TextView.class);
      target.ibSnapSend = finder.findRequiredViewAsType(source, R.id.ib_snap_send, "field 'ibSnapSend'", ImageButton.class);
      target.ibSnapSave = finder.findRequiredViewAsType(source, R.id.ib_snap_save, "field 'ibSnapSave'", ImageButton.class);
      target.vvReplay = finder.findRequiredViewAsType(source, R.id.vv_replay, "field 'vvReplay'", VideoView.class);
      target.tvSnapMsgOpen = finder.findRequiredViewAsType(source, R.id.tv_snap_msg_open, "field 'tvSnapMsgOpen'", TextView.class);
      target.tvSnapMsg = finder.findRequiredViewAsType(source, R.id.tv_snap_msg, "field 'tvSnapMsg'", TextView.class);
      target.flSnapMsg = finder.findRequiredViewAsType(source, R.id.fl_snap_msg, "field 'flSnapMsg'", FrameLayout.class);
      target.flSnapMsgWrapper = finder.findRequiredViewAsType(source, R.id.fl_snap_msg_wrapper, "field 'flSnapMsgWrapper'", FrameLayout.class);
      target.edtSnapMsg = finder.findRequiredViewAsType(source, R.id.edt_snap_msg, "field 'edtSnapMsg'", EditText.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws rather than passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvRetake = null;
      target.ibSnapSend = null;
      target.ibSnapSave = null;
      target.vvReplay = null;
      target.tvSnapMsgOpen = null;
      target.tvSnapMsg = null;
      target.flSnapMsg = null;
      target.flSnapMsgWrapper = null;
      target.edtSnapMsg = null;

      // Dropping the reference releases the fragment and marks this unbinder as spent.
      this.target = null;
    }
  }
}
