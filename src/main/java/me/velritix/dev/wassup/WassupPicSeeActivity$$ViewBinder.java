/*
 * Binds the five annotated views of a WassupPicSeeActivity. bind looks each one up by id, casts it
 * and assigns it to the matching field, and the returned unbinder later sets those fields to null.
 */
package me.velritix.dev.wassup;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import me.velritix.dev.R;

public class WassupPicSeeActivity$$ViewBinder<T extends WassupPicSeeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends WassupPicSeeActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // A required lookup fails when the id is absent or the view has another type, and the quoted
      // text names the field in that error.
      target.pic = finder.findRequiredViewAsType(source, R.id.iv_wassup_pic, "field 'pic'", ImageView.class);
      target.wassupMsg = finder.findRequiredViewAsType(source, R.id.tv_wassup_reply_msg, "field 'wassupMsg'", TextView.class);
      target.llWassupMsgWrapper = finder.findRequiredViewAsType(source, R.id.ll_wassup_send, "field 'llWassupMsgWrapper'", LinearLayout.class);
      target.llWassupClose = finder.findRequiredViewAsType(source, R.id.ll_wassup_close, "field 'llWassupClose'", LinearLayout.class);
      target.llWassupReply = finder.findRequiredViewAsType(source, R.id.ll_wassup_re, "field 'llWassupReply'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      // Because target is nulled at the end, a second unbind call reaches this check and throws
      // instead of quietly repeating.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

      this.target.pic = null;
      this.target.wassupMsg = null;
      this.target.llWassupMsgWrapper = null;
      this.target.llWassupClose = null;
      this.target.llWassupReply = null;

      this.target = null;
    }
  }
}
