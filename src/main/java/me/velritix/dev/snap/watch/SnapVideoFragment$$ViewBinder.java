/*
 * Binds and clears the six view fields that SnapVideoFragment uses. bind delegates all work to an
 * InnerUnbinder, whose constructor looks up each view by id in source, checks its type and assigns
 * it to the target's field. The field-name string passed with each lookup names the field in the
 * error raised when a required view is missing or has the wrong type. unbind nulls those fields
 * and then drops its own reference to the target.
 */
package me.velritix.dev.snap.watch;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.devbrackets.android.exomedia.ui.widget.EMVideoView;

import de.hdodenhof.circleimageview.CircleImageView;

import me.velritix.dev.R;

public class SnapVideoFragment$$ViewBinder<T extends me.velritix.dev.snap.watch.SnapVideoFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends me.velritix.dev.snap.watch.SnapVideoFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.tvSnapMsg = finder.findRequiredViewAsType(source, R.id.tv_snap_msg, "field 'tvSnapMsg'", TextView.class);
      target.flSnapMsg = finder.findRequiredViewAsType(source, R.id.fl_snap_msg, "field 'flSnapMsg'", FrameLayout.class);
      target.ibExit = finder.findRequiredViewAsType(source, R.id.ib_exit, "field 'ibExit'", ImageButton.class);
      target.cvProfile = finder.findRequiredViewAsType(source, R.id.cv_profile, "field 'cvProfile'", CircleImageView.class);
      target.tvNickName = finder.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickName'", TextView.class);
      target.videoView = finder.findRequiredViewAsType(source, R.id.em_snap_watch, "field 'videoView'", EMVideoView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is cleared at the end of the first unbind, so any second call throws; each binding
      // may be unbound only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvSnapMsg = null;
      target.flSnapMsg = null;
      target.ibExit = null;
      target.cvProfile = null;
      target.tvNickName = null;
      target.videoView = null;

      // Clearing the reference makes this unbinder both single-use and free of the fragment.
      this.target = null;
    }
  }
}
