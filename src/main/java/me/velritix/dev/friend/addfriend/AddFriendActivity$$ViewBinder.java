package me.velritix.dev.friend.addfriend;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import me.velritix.dev.R;
import me.velritix.dev.util.BackPressEditText;

public class AddFriendActivity$$ViewBinder<T extends AddFriendActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Sets the activity's view fields and the click listener for the Facebook link. Every view is
   * required: if one is missing from the layout, binding fails right away.
   */
  protected static class InnerUnbinder<T extends AddFriendActivity> implements Unbinder {
    protected T target;

    private View fbLinkView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
      target.lstFriend = finder.findRequiredViewAsType(source, R.id.add_friend_elv_friend, "field 'lstFriend'", ExpandableListView.class);
      target.searchList = finder.findRequiredViewAsType(source, R.id.add_friend_lst_search_list, "field 'searchList'", ListView.class);
      target.searchView = finder.findRequiredViewAsType(source, R.id.add_friend_edt_searchView, "field 'searchView'", BackPressEditText.class);
      target.llNoFriends = finder.findRequiredViewAsType(source, R.id.add_friend_ll_nofrieds, "field 'llNoFriends'", LinearLayout.class);
      // One view supplies both the field and the click handler. It is kept in fbLinkView so unbind
      // can detach the listener.
      View view = finder.findRequiredView(source, R.id.add_friend_ll_fb_link, "field 'llFbLink' and method 'onFBLinkClick'");
      target.llFbLink = (LinearLayout) finder.castView(view, R.id.add_friend_ll_fb_link, "field 'llFbLink'");
      fbLinkView = view;
      // The debouncing listener ignores repeat taps that come before the first one is handled,
      // which prevents starting two Facebook logins from one double tap.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onFBLinkClick();
        }
      });

      target.llShade = finder.findRequiredViewAsType(source, R.id.add_friend_ll_shade, "field 'llShade'", FrameLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Calling unbind a second time throws instead of clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.swipeRefreshLayout = null;
      target.lstFriend = null;
      target.searchList = null;
      target.searchView = null;
      target.llNoFriends = null;
      target.llFbLink = null;
      target.llShade = null;

      // Removes the listener, which holds a reference to the target, so the activity is not kept
      // in memory through its view.
      fbLinkView.setOnClickListener(null);
      fbLinkView = null;

      this.target = null;
    }
  }
}
