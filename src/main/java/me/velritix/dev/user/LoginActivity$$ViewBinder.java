/*
 * Connects a LoginActivity to its layout. bind creates an InnerUnbinder whose constructor looks up
 * each required view in the source, stores it in the activity's fields, and attaches click
 * listeners that forward to the activity's click methods. unbind reverses this by nulling those
 * fields and removing the listeners, and it may be called only once per binding. The binder keeps
 * the three clickable views itself so it can still detach their listeners after the activity's
 * fields are cleared.
 */
package me.velritix.dev.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import me.velritix.dev.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Each bind returns a fresh unbinder, so every binding is undone independently of any
        // other.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends LoginActivity> implements Unbinder {
        /**
         * Held only so unbind can remove the listener attached in the constructor.
         */
        private View loginClickView;
        private View resetPwdClickView;
        private View signUpClickView;
        protected T target;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;
            target.edtId = finder.findRequiredViewAsType(source, R.id.edtId, "field 'edtId'", EditText.class);
            target.edtPasswd = finder.findRequiredViewAsType(source, R.id.edtPasswd, "field 'edtPasswd'", EditText.class);
            // One lookup serves both the llLogin field and its click listener, and the same view
            // is kept in loginClickView for unbind.
            View view = finder.findRequiredView(source, R.id.llLogin, "field 'llLogin' and method 'onLoginClick'");
            target.llLogin = (LinearLayout) finder.castView(view, R.id.llLogin, "field 'llLogin'");
            this.loginClickView = view;
            // Debouncing drops extra clicks that arrive in quick succession, so a burst of taps
            // forwards a single onLoginClick.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onLoginClick();
                }
            });
            view = finder.findRequiredView(source, R.id.llSignUp, "field 'llSignUp' and method 'onSignUpClick'");
            target.llSignUp = (LinearLayout) finder.castView(view, R.id.llSignUp, "field 'llSignUp'");
            this.signUpClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onSignUpClick();
                }
            });
            view = finder.findRequiredView(source, R.id.ivResetPwd, "field 'ivResetPwd' and method 'onResetPwdClick'");
            target.ivResetPwd = (ImageView) finder.castView(view, R.id.ivResetPwd, "field 'ivResetPwd'");
            this.resetPwdClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onResetPwdClick();
                }
            });
            target.tvLogin = finder.findRequiredViewAsType(source, R.id.tv_login, "field 'tvLogin'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran, so a second call fails loudly instead of
            // passing silently.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            target.edtId = null;
            target.edtPasswd = null;
            target.llLogin = null;
            target.llSignUp = null;
            target.ivResetPwd = null;
            target.tvLogin = null;
            // Each listener captures target, so removing them stops the views from calling into
            // the activity after it is unbound.
            this.loginClickView.setOnClickListener(null);
            this.loginClickView = null;
            this.signUpClickView.setOnClickListener(null);
            this.signUpClickView = null;
            this.resetPwdClickView.setOnClickListener(null);
            this.resetPwdClickView = null;
            this.target = null;
        }
    }
}
