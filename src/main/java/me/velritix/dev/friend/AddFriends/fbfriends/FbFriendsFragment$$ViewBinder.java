/*
 * Connects FbFriendsFragment's four annotated fields to views found in the given source, and
 * attaches a click listener on the Facebook link container that calls the fragment's
 * onFBLinkClick. bind returns an InnerUnbinder whose constructor does all the lookups; it keeps
 * the target and the clickable view so unbind can null every bound field and detach the listener.
 * unbind works once and throws if called again.
 */
package me.velritix.dev.friend.AddFriends.fbfriends;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import me.velritix.dev.R;

public class FbFriendsFragment$$ViewBinder<T extends me.velritix.dev.friend.AddFriends.fbfriends.FbFriendsFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends me.velritix.dev.friend.AddFriends.fbfriends.FbFriendsFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener from this exact view.
     */
    private View view2131755181;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A required lookup: a missing or wrongly typed view fails at bind time, and the quoted text
      // names the field in that error.
      target.fbFriendsList = finder.findRequiredViewAsType(source, R.id.list_fb_friend2, "field 'fbFriendsList'", ListView.class);
      target.tvFBCount = finder.findRequiredViewAsType(source, R.id.tv_fb_count2, "field 'tvFBCount'", TextView.class);
      // One lookup serves both the field and the click handler, so the description names both for
      // the error message.
      view = finder.findRequiredView(source, R.id.add_friend_ll_fb_link, "field 'llFbLink' and method 'onFBLinkClick'");
      target.llFbLink = (LinearLayout) finder.castView(view, R.id.add_friend_ll_fb_link, "field 'llFbLink'");
      view2131755181 = view;
      // DebouncingOnClickListener collapses rapid repeat taps into one call, so a double tap does
      // not start two Facebook logins.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onFBLinkClick();
        }
      });
      target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target is nulled at the end of the first unbind, so a second call reaches this check.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.fbFriendsList = null;
      target.tvFBCount = null;
      target.llFbLink = null;
      target.swipeRefreshLayout = null;

      // Detaching the listener drops the anonymous listener's hold on the target fragment.
      view2131755181.setOnClickListener(null);
      view2131755181 = null;

      this.target = null;
    }
  }
}
