/*
 * Fills the seven view fields of a BroadcastSelectLayout from a source object and later clears
 * them. bind hands the work to an InnerUnbinder, whose constructor looks up every view by resource
 * id through the butterknife Finder. Its unbind nulls the same fields and drops its reference to
 * the target, so the two calls must come in that order, and unbind only once.
 */
package me.velritix.dev.broadcast.ui;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import me.velritix.dev.R;

public class BroadcastSelectLayout$$ViewBinder<T extends BroadcastSelectLayout> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BroadcastSelectLayout> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: a missing view, or one of another class, is an error, and the
      // quoted field name identifies which field failed.
      target.tvCancel = finder.findRequiredViewAsType(source, R.id.activity_broadcast_tv_cancel, "field 'tvCancel'", TextView.class);
      target.tvSelected = finder.findRequiredViewAsType(source, R.id.activity_broadcast_tv_selected, "field 'tvSelected'", TextView.class);
      target.lvSelected = finder.findRequiredViewAsType(source, R.id.activity_broadcast_new_group_selected, "field 'lvSelected'", RecyclerView.class);
      target.edtFriendSearch = finder.findRequiredViewAsType(source, R.id.activity_broadcast_new_group_edt_search, "field 'edtFriendSearch'", EditText.class);
      target.edlFriendGroups = finder.findRequiredViewAsType(source, R.id.activity_broadcast_new_group_list, "field 'edlFriendGroups'", ExpandableListView.class);
      target.lvSearch = finder.findRequiredViewAsType(source, R.id.activity_broadcast_new_group_search_list, "field 'lvSearch'", ListView.class);
      target.llSelect = finder.findRequiredViewAsType(source, R.id.activity_broadcast_ll_select, "field 'llSelect'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The stored target doubles as the bound flag, so a second unbind fails loudly instead of
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvCancel = null;
      target.tvSelected = null;
      target.lvSelected = null;
      target.edtFriendSearch = null;
      target.edlFriendGroups = null;
      target.lvSearch = null;
      target.llSelect = null;

      this.target = null;
    }
  }
}
