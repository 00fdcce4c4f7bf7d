/*
 * Binds the join screen's six views into JoinActivity's fields and clears them again. bind creates
 * an InnerUnbinder. Its constructor looks up each view by resource id and assigns it to the field.
 * The returned Unbinder later nulls those same fields and can be used only once.
 */
package me.velritix.dev.user.join;

import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import me.velritix.dev.R;

public class JoinActivity$$ViewBinder<T extends JoinActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends JoinActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails instead of returning null when the id is missing or the view
      // is not of the given class. The quoted field name appears in that failure message.
      target.edtUserNmLast = finder.findRequiredViewAsType(source, R.id.edtUserNmLast, "field 'edtUserNmLast'", EditText.class);
      target.edtId = finder.findRequiredViewAsType(source, R.id.edtId, "field 'edtId'", EditText.class);
      target.edtPasswd = finder.findRequiredViewAsType(source, R.id.edtPasswd, "field 'edtPasswd'", EditText.class);
      target.edtUserNmFirst = finder.findRequiredViewAsType(source, R.id.edtUserNmFirst, "field 'edtUserNmFirst'", EditText.class);
      target.btnSignUp = finder.findRequiredViewAsType(source, R.id.btnSignUp, "field 'btnSignUp'", Button.class);
      target.check_edtPasswd = finder.findRequiredViewAsType(source, R.id.check_edtPasswd, "field 'check_edtPasswd'", EditText.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each binder unbinds at most once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.edtUserNmLast = null;
      target.edtId = null;
      target.edtPasswd = null;
      target.edtUserNmFirst = null;
      target.btnSignUp = null;
      target.check_edtPasswd = null;

      this.target = null;
    }
  }
}
