/*
 * Connects each view field of a timeline row's ViewHolder to its view by resource id through
 * ButterKnife's Finder, and clears them again on unbind. bind returns an InnerUnbinder that does
 * every lookup in its constructor and keeps the holder. The fields are therefore set from
 * construction until unbind, which may run only once.
 */
package me.velritix.dev.timeline;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.hdodenhof.circleimageview.CircleImageView;

import me.velritix.dev.R;

/**
 * Binds the views of a timeline row to TimelineAdapter.ViewHolder by id; each is required.
 */
public class TimelineAdapter$ViewHolder$$ViewBinder<T extends TimelineAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Every lookup happens inside this constructor, so a missing view aborts the bind with an
    // exception.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the bound holder so that unbind knows whose fields to null; a null target means the
   * bindings are already cleared.
   */
  protected static class InnerUnbinder<T extends TimelineAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws when the id is not found in source or its view is not of the
      // given class; the quoted field description goes into that error message.
      target.name = finder.findRequiredViewAsType(source, R.id.timeline_tv_name, "field 'name'", TextView.class);
      target.timestamp = finder.findRequiredViewAsType(source, R.id.timeline_tv_timestamp, "field 'timestamp'", TextView.class);
      target.duration = finder.findRequiredViewAsType(source, R.id.timeline_tv_duration, "field 'duration'", TextView.class);
      target.statusMsg = finder.findRequiredViewAsType(source, R.id.timeline_tv_statusmsg, "field 'statusMsg'", TextView.class);
      target.profilePic = finder.findRequiredViewAsType(source, R.id.timeline_civ_profile, "field 'profilePic'", CircleImageView.class);
      target.feedImageView = finder.findRequiredViewAsType(source, R.id.timeline_iv_feedimg, "field 'feedImageView'", ImageView.class);
      target.feedLayout = finder.findRequiredViewAsType(source, R.id.timeline_fl_feed, "field 'feedLayout'", FrameLayout.class);
      target.numLikes = finder.findRequiredViewAsType(source, R.id.timeline_tv_numlikes, "field 'numLikes'", TextView.class);
      target.numView = finder.findRequiredViewAsType(source, R.id.timeline_tv_numview, "field 'numView'", TextView.class);
      target.numComments = finder.findRequiredViewAsType(source, R.id.timeline_tv_numcomments, "field 'numComments'", TextView.class);
      target.likes = finder.findRequiredViewAsType(source, R.id.timeline_iv_likes, "field 'likes'", ImageView.class);
      target.heartWrapper = finder.findRequiredViewAsType(source, R.id.timeline_ll_like, "field 'heartWrapper'", LinearLayout.class);
      target.comments = finder.findRequiredViewAsType(source, R.id.timeline_iv_comments, "field 'comments'", ImageView.class);
      target.commentWrapper = finder.findRequiredViewAsType(source, R.id.timeline_ll_comment, "field 'commentWrapper'", LinearLayout.class);
      // The plural id timeline_ll_comments belongs to comment_timeline; it is a different view
      // from timeline_ll_comment, which is bound to commentWrapper just above.
      target.comment_timeline = finder.findRequiredViewAsType(source, R.id.timeline_ll_comments, "field 'comment_timeline'", LinearLayout.class);
      // The spinner field is a Button, not a Spinner widget.
      target.spinner = finder.findRequiredViewAsType(source, R.id.timeline_btn_spinner, "field 'spinner'", Button.class);
      target.livetimeline = finder.findRequiredViewAsType(source, R.id.timeline_iv_live, "field 'livetimeline'", ImageView.class);
      target.watched = finder.findRequiredViewAsType(source, R.id.timeline_tv_watched, "field 'watched'", TextView.class);
      target.llSpinerWrapper = finder.findRequiredViewAsType(source, R.id.timeline_ll_spinner, "field 'llSpinerWrapper'", LinearLayout.class);
      // A view field added to ViewHolder needs a matching lookup here and a matching null in
      // unbind.
      target.unwatchedWrapper = finder.findRequiredViewAsType(source, R.id.timeline_ll_watched, "field 'unwatchedWrapper'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws rather than passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling every field drops the holder's references to the row's views.
      target.name = null;
      target.timestamp = null;
      target.duration = null;
      target.statusMsg = null;
      target.profilePic = null;
      target.feedImageView = null;
      target.feedLayout = null;
      target.numLikes = null;
      target.numView = null;
      target.numComments = null;
      target.likes = null;
      target.heartWrapper = null;
      target.comments = null;
      target.commentWrapper = null;
      target.comment_timeline = null;
      target.spinner = null;
      target.livetimeline = null;
      target.watched = null;
      target.llSpinerWrapper = null;
      target.unwatchedWrapper = null;

      // Cleared last, so the check above catches any later call.
      this.target = null;
    }
  }
}
