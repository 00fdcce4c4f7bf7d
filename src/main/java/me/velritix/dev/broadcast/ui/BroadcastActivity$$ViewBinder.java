/*
 * Binds the activity's view fields and click handlers from a view source, and undoes that binding
 * later. bind passes the work to a new InnerUnbinder, whose constructor looks up each required
 * view by resource id and stores it in the matching field of the target. It also attaches
 * debounced click listeners that call onExitClick or onSwitchCamClick. The unbinder keeps the
 * target and the three clickable views so that unbind can null the fields and detach those
 * listeners, and it can run only once per binding.
 */
package me.velritix.dev.broadcast.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import me.velritix.dev.R;
import me.velritix.dev.util.BackPressEditText;

import net.majorkernelpanic.streaming.gl.SurfaceView;

public class BroadcastActivity$$ViewBinder<T extends BroadcastActivity> implements ViewBinder<T> {
  /**
   * All lookups happen in the unbinder's constructor, so with Butter Knife's required lookups a
   * missing view fails during bind rather than on first use.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BroadcastActivity> implements Unbinder {
    /**
     * Held until unbind; unbind sets it back to null, which marks the binding as cleared.
     */
    protected T target;

    /**
     * The clickable views are kept only so that unbind can remove their listeners; the constructor
     * is the only place that sets them.
     */
    private View view2131755197;

    private View view2131755196;

    private View view2131755187;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.layoutContent = finder.findRequiredViewAsType(source, R.id.broadcast_fl_content, "field 'layoutContent'", FrameLayout.class);
      target.mSurfaceView = finder.findRequiredViewAsType(source, R.id.broadcast_sv_cam, "field 'mSurfaceView'", SurfaceView.class);
      target.llControl = finder.findRequiredViewAsType(source, R.id.broadcast_ll_control, "field 'llControl'", LinearLayout.class);
      // The exit view is looked up once as a plain View and then cast, because it is both a field
      // on the target and a click target.
      View view = finder.findRequiredView(source, R.id.broadcast_ll_exit, "field 'llExitStream' and method 'onExitClick'");
      target.llExitStream = (LinearLayout) finder.castView(view, R.id.broadcast_ll_exit, "field 'llExitStream'");
      view2131755197 = view;
      // The listener is debounced so a rapid double tap doesn't run the handler twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onExitClick();
        }
      });
      target.inputText = finder.findRequiredViewAsType(source, R.id.inputMsg, "field 'inputText'", BackPressEditText.class);
      view = finder.findRequiredView(source, R.id.broadcast_ll_switch_cam, "field 'llSwitchCam' and method 'onSwitchCamClick'");
      target.llSwitchCam = (LinearLayout) finder.castView(view, R.id.broadcast_ll_switch_cam, "field 'llSwitchCam'");
      view2131755196 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSwitchCamClick();
        }
      });
      target.recycler = finder.findRequiredViewAsType(source, R.id.messagesList, "field 'recycler'", RecyclerView.class);
      target.tvPost = finder.findRequiredViewAsType(source, R.id.tv_message_send, "field 'tvPost'", TextView.class);
      // The surface view gets no field, only a listener, and it shares onSwitchCamClick with the
      // switch-camera button.
      view = finder.findRequiredView(source, R.id.broadcast_surface, "method 'onSwitchCamClick'");
      view2131755187 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSwitchCamClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails here, because the first one cleared target at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.layoutContent = null;
      target.mSurfaceView = null;
      target.llControl = null;
      target.llExitStream = null;
      target.inputText = null;
      target.llSwitchCam = null;
      target.recycler = null;
      target.tvPost = null;

      // Each listener is detached before its reference is dropped, so the views no longer call
      // into the activity.
      view2131755197.setOnClickListener(null);
      view2131755197 = null;
      view2131755196.setOnClickListener(null);
      view2131755196 = null;
      view2131755187.setOnClickListener(null);
      view2131755187 = null;

      this.target = null;
    }
  }
}
