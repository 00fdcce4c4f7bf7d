/*
 * Binds the views of a TimelineCommentActivity to its fields and wires click handlers for the post
 * button, the like icon and the timeline wrapper. bind creates an InnerUnbinder, and its
 * constructor performs every lookup through the Finder against the given source. The unbinder
 * keeps the target and the three clickable views, so unbind can null each field and detach each
 * listener. unbind works once: it clears target at the end, so a second call throws.
 */
package me.velritix.dev.timeline;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.hdodenhof.circleimageview.CircleImageView;

import me.velritix.dev.R;

public class TimelineCommentActivity$$ViewBinder<T extends TimelineCommentActivity> implements ViewBinder<T> {
  /**
   * The caller must keep the returned Unbinder and call unbind to release the activity's views.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target between bind and unbind, along with the views whose listeners unbind must
   * remove.
   */
  protected static class InnerUnbinder<T extends TimelineCommentActivity> implements Unbinder {
    protected T target;

    /**
     * Keeps the post view so unbind can detach the click listener set on it; the next two fields
     * do the same for the like icon and the wrapper.
     */
    private View view2131755320;

    private View view2131755340;

    private View view2131755334;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Required lookups fail with the quoted description if the id is absent or the view has the
      // wrong type; optional lookups below leave the field null instead.
      target.commentList = finder.findRequiredViewAsType(source, R.id.timeline_comment_lv_comment, "field 'commentList'", ListView.class);
      // The post view is fetched once and used both as the btnPost field and as the click source,
      // so the field and the listener always refer to the same view.
      view = finder.findRequiredView(source, R.id.timeline_comment_tv_comment_post, "method 'onPostBtnClick'");
      target.btnPost = (TextView) finder.castView(view, R.id.timeline_comment_tv_comment_post, "field 'btnPost'");
      view2131755320 = view;
      // A debouncing listener drops clicks that arrive in quick succession, so a double tap calls
      // onPostBtnClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPostBtnClick();
        }
      });
      // edtComment, llTimelineCommentContent, spinner and llLike are optional and stay null when
      // the layout lacks their ids.
      target.edtComment = finder.findOptionalViewAsType(source, R.id.timeline_comment_edt_comment, "field 'edtComment'", EditText.class);
      target.llTimelineCommentContent = finder.findOptionalViewAsType(source, R.id.timeline_comment_ll_comment_content, "field 'llTimelineCommentContent'", LinearLayout.class);
      target.spinner = finder.findOptionalViewAsType(source, R.id.timeline_comment_btn_download_spinner, "field 'spinner'", Button.class);
      view = finder.findRequiredView(source, R.id.timeline_comment_iv_like, "method 'onLikeClick'");
      target.likesImage = (ImageView) finder.castView(view, R.id.timeline_comment_iv_like, "field 'likesImage'");
      view2131755340 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onLikeClick();
        }
      });
      target.llLike = finder.findOptionalViewAsType(source, R.id.timeline_comment_ll_heart_wrapper, "field 'llLike'", LinearLayout.class);
      // One view serves both the llTimelineWrapper field and onClick; the clicked view is passed
      // through as the argument.
      view = finder.findRequiredView(source, R.id.comment_timeline, "field 'llTimelineWrapper' and method 'onClick'");
      target.llTimelineWrapper = (LinearLayout) finder.castView(view, R.id.comment_timeline, "field 'llTimelineWrapper'");
      view2131755334 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
      target.scrollView = finder.findRequiredViewAsType(source, R.id.timeline_comment_scroll, "field 'scrollView'", ScrollView.class);
      target.feedImageView = finder.findRequiredViewAsType(source, R.id.timeline_comment_iv_feed_img, "field 'feedImageView'", ImageView.class);
      target.name = finder.findRequiredViewAsType(source, R.id.timeline_comment_tv_user_name, "field 'name'", TextView.class);
      target.timestamp = finder.findRequiredViewAsType(source, R.id.timeline_comment_tv_broadcast_timestamp, "field 'timestamp'", TextView.class);
      target.statusMsg = finder.findRequiredViewAsType(source, R.id.timeline_comment_tv_user_status_msg, "field 'statusMsg'", TextView.class);
      target.profilePic = finder.findRequiredViewAsType(source, R.id.timeline_comment_civ_profile_pic, "field 'profilePic'", CircleImageView.class);
      target.numLiked = finder.findRequiredViewAsType(source, R.id.timeline_comment_tv_num_liked, "field 'numLiked'", TextView.class);
      target.likeCondition = finder.findRequiredViewAsType(source, R.id.timeline_comment_tv_like_condition, "field 'likeCondition'", TextView.class);
      target.likeThis = finder.findRequiredViewAsType(source, R.id.timeline_comment_tv_like_this, "field 'likeThis'", TextView.class);
      target.wholikes = finder.findRequiredViewAsType(source, R.id.timeline_comment_tv_wholikes, "field 'wholikes'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind, because target is cleared at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.commentList = null;
      target.btnPost = null;
      target.edtComment = null;
      target.llTimelineCommentContent = null;
      target.spinner = null;
      target.likesImage = null;
      target.llLike = null;
      target.llTimelineWrapper = null;
      target.swipeRefreshLayout = null;
      target.scrollView = null;
      target.feedImageView = null;
      target.name = null;
      target.timestamp = null;
      target.statusMsg = null;
      target.profilePic = null;
      target.numLiked = null;
      target.likeCondition = null;
      target.likeThis = null;
      target.wholikes = null;

      // Each anonymous listener captures target, so it must be removed from its view; otherwise
      // the views would keep the activity reachable.
      view2131755320.setOnClickListener(null);
      view2131755320 = null;
      view2131755340.setOnClickListener(null);
      view2131755340 = null;
      view2131755334.setOnClickListener(null);
      view2131755334 = null;

      // Clearing target last is what makes a repeat unbind hit the check above.
      this.target = null;
    }
  }
}
