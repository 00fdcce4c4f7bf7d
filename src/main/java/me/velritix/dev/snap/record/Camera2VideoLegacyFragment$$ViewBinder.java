/*
 * Binds six views of the recording fragment to its fields and clears them again. bind creates an
 * InnerUnbinder. Its constructor looks up each view by id in the source and casts it to the
 * field's type. unbind sets every field and the held target to null, so it can run only once for
 * each bind.
 */
package me.velritix.dev.snap.record;

import android.view.SurfaceView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import me.velritix.dev.R;

public class Camera2VideoLegacyFragment$$ViewBinder<T extends Camera2VideoLegacyFragment>
    implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends Camera2VideoLegacyFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The quoted text names the field in the error raised when the id is missing or the view has
      // another type.
      target.ibFlash = finder.findRequiredViewAsType(source, R.id.ib_flash, "field 'ibFlash'",
          ImageButton.class);
      target.ibFlip = finder.findRequiredViewAsType(source, R.id.ib_flip, "field 'ibFlip'",
          ImageButton.class);
      target.ibClose = finder.findRequiredViewAsType(source, R.id.ib_close, "field 'ibClose'",
          ImageButton.class);
      target.ibCapture = finder.findRequiredViewAsType(source, R.id.ib_capture, "field 'ibCapture'",
          ImageButton.class);
      target.pgCapture = finder.findRequiredViewAsType(source, R.id.pg_capture, "field 'pgCapture'",
          ProgressBar.class);
      target.surfaceView =
          finder.findRequiredViewAsType(source, R.id.sv_snap_record, "field 'surfaceView'",
              SurfaceView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // After an earlier unbind the target is null, so a second call throws instead of silently
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ibFlash = null;
      target.ibFlip = null;
      target.ibClose = null;
      target.ibCapture = null;
      target.pgCapture = null;
      target.surfaceView = null;

      // Dropping the target reference is what marks these bindings as cleared for the check above.
      this.target = null;
    }
  }
}
