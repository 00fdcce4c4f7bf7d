/*
 * Shows one timeline room above its comment list: thumbnail, owner, title, like count and heart
 * state. From this screen the user can like or unlike the room, post a comment, pull to refresh
 * and open the list of users who liked it. onCreate parses the room from the "room" JSON extra,
 * builds the presenter with this activity as its view, sets up the adapter and calls showRoom,
 * which also asks the presenter to load the comments. Through the ITimelineCommentView methods the
 * presenter can push comments, scrolling and heart changes back to the screen. After a like or
 * unlike, the updated room is written as JSON into the result intent.
 */
package me.velritix.dev.timeline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import me.velritix.dev.R;
import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.models.UserInfo;
import me.velritix.dev.models.timeline.Room;
import me.velritix.dev.models.timeline.RoomComment;
import me.velritix.dev.util.ImgUtil;

import okhttp3.ResponseBody;

import rx.functions.Action1;

public class TimelineCommentActivity extends AppCompatActivity implements ITimelineCommentView {

    @BindView(R.id.timeline_comment_lv_comment) ListView commentList;
    @Nullable @BindView(R.id.timeline_comment_edt_comment) EditText edtComment;
    @Nullable @BindView(R.id.timeline_comment_tv_comment_post) TextView btnPost;
    @Nullable @BindView(R.id.timeline_comment_ll_comment_content) LinearLayout llTimelineCommentContent;
    @Nullable @BindView(R.id.timeline_comment_btn_download_spinner) Button spinner;

    @Nullable @BindView(R.id.timeline_comment_iv_like) ImageView likesImage;
    @Nullable @BindView(R.id.timeline_comment_ll_heart_wrapper) LinearLayout llLike;
    @BindView(R.id.comment_timeline) LinearLayout llTimelineWrapper;
    @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.timeline_comment_scroll) ScrollView scrollView;

    @BindView(R.id.timeline_comment_iv_feed_img) ImageView feedImageView;
    @BindView(R.id.timeline_comment_tv_user_name) TextView name;
    @BindView(R.id.timeline_comment_tv_broadcast_timestamp) TextView timestamp;
    @BindView(R.id.timeline_comment_tv_user_status_msg) TextView statusMsg;
    @BindView(R.id.timeline_comment_civ_profile_pic) CircleImageView profilePic;

    @BindView(R.id.timeline_comment_tv_num_liked) TextView numLiked;
    @BindView(R.id.timeline_comment_tv_like_condition) TextView likeCondition;

    @BindView(R.id.timeline_comment_tv_like_this) TextView likeThis;
    @BindView(R.id.timeline_comment_tv_wholikes) TextView wholikes;

    /**
     * room and timelineCommentAdapter are assigned only inside onCreate's intent branch; presenter
     * is always assigned.
     */
    private TimelineCommentAdapter timelineCommentAdapter;
    private Room room;
    private ITimelineCommentPresenter presenter;

    /**
     * Fixes the list's layout height to the sum of every row's natural height plus the dividers,
     * so the list can show all rows at once; returns false and changes nothing when no adapter is
     * set. Example: three rows of 100px with a 2px divider give 300 + 2×2 = 304px.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int numberOfItems = listAdapter.getCount();
            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Passing null as convertView makes the adapter build a fresh row for each
                // position.
                View item = listAdapter.getView(itemPos, null, listView);
                // A spec of 0 means UNSPECIFIED, so each row reports its full unconstrained
                // height.
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }
            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);
            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_timeline_comment);
        // The list is looked up before ButterKnife.bind because the header must be added before
        // setAdapter; older Android versions reject addHeaderView after an adapter is set.
        commentList = ButterKnife.findById(this, R.id.timeline_comment_lv_comment);

        // The header reuses the video layout with its comment wrapper hidden; it takes list
        // position 0, ahead of every comment row.
        View header = LayoutInflater.from(this).inflate(R.layout.activity_timeline_video, null, false);
        header.findViewById(R.id.ll_comment_wrapper).setVisibility(View.GONE);

        commentList.addHeaderView(header);

        // bind assigns the fields again, commentList included, and attaches the @OnClick handlers.
        ButterKnife.bind(this);

        presenter = new TimelineCommentPresenter(this);

        Intent intent = getIntent();
        if (intent != null) {
            room = Room.convertJSON2Obj(intent.getStringExtra("room"));
            // When requested, the comment box takes focus and the window pans so the keyboard does
            // not cover it.
            boolean isPopulateKeyboard = intent.getBooleanExtra("isPopulateKeyboard", false);
            if (isPopulateKeyboard) {
                if (edtComment.requestFocus()) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            }

            timelineCommentAdapter = new TimelineCommentAdapter(this, room, presenter);
            commentList.setAdapter(timelineCommentAdapter);
            // The listener captures this room instance, not the field.
            feedImageView.setOnClickListener(getOnClickListenerFeedImage(room));
            showRoom(room);
        }

        // The refresh runs after a 1000ms delay on the main thread; the spinner stops right after
        // presenter.onRefresh is called, not when that refresh completes.
        swipeRefreshLayout.setOnRefreshListener(() -> new Handler().postDelayed(() -> {
            presenter.onRefresh(room);
            swipeRefreshLayout.setRefreshing(false);
        }, 1000));

        // This replaces the listener ButterKnife set for onClick; both paths end in
        // moveToWhoLikedActivity.
        llTimelineWrapper.setOnClickListener(v -> {
            moveToWhoLikedActivity();
        });

        // On ACTION_DOWN the list asks its ancestors, including the ScrollView, not to intercept,
        // so vertical drags scroll the list; ACTION_UP gives interception back. The event is then
        // handled by the list itself and always reported as consumed.
        commentList.setOnTouchListener((v, event) -> {

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Disallow ScrollView to intercept touch events.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_UP:
                    // Allow ScrollView to intercept touch events.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }

            // Handle ListView touch events.
            v.onTouchEvent(event);
            return true;
        });
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.main_custom_menu);
    }

    /**
     * Picks like or unlike from the current isLikedByMe flag. Each callback flips the flag,
     * refreshes the count and stores the updated room as the activity result. The showLikedUsers
     * call at the end runs at once, before either callback, so it shows the count as it stands
     * now.
     */
    @OnClick(R.id.timeline_comment_iv_like)
    void onLikeClick() {
        if (!room.isLikedByMe()) {
            presenter.like(room, new Action1<ResponseBody>() {
                @Override
                public void call(ResponseBody responseBody) {
                    room.setIsLikedByMe(true);
                    showLikedUsers(room.getLikedUsers());

                    generateModifiedRoomIntent(new Gson().toJson(room));
                }
            });
        } else {
            presenter.unlike(room, new Action1<ResponseBody>() {
                @Override
                public void call(ResponseBody responseBody) {
                    room.setIsLikedByMe(false);
                    showLikedUsers(room.getLikedUsers());
                    generateModifiedRoomIntent(new Gson().toJson(room));
                }
            });
        }
        showLikedUsers(room.getLikedUsers());
    }

    /**
     * Reuses the launching intent, overwriting its "room" extra, so the caller receives the
     * updated room with RESULT_OK when this activity finishes.
     */
    private void generateModifiedRoomIntent(String roomJSON) {
        Intent intent = getIntent();
        intent.putExtra("room", roomJSON);
        setResult(Activity.RESULT_OK, intent);
    }

    @OnClick(R.id.timeline_comment_tv_comment_post)
    void onPostBtnClick() {
        // Whitespace-only text, such as "  ", shows a toast; empty text does nothing. Any other
        // text is added to the adapter at once and then sent to the presenter.
        if (edtComment.getText().toString().matches("[\\s]+")) {
            Toast.makeText(getApplicationContext(), "댓글을 입력해 주세요", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(edtComment.getText().toString())) {

            RoomComment comment = getRoomComment();
            timelineCommentAdapter.addComment(comment);
            timelineCommentAdapter.notifyDataSetChanged();
            presenter.registerComment(comment);
        }
    }

    @OnClick(R.id.comment_timeline)
    void onClick(View view) {
        moveToWhoLikedActivity();
    }

    @NonNull
    private RoomComment getRoomComment() {
        RoomComment comment = new RoomComment();
        comment.setUserIdT(MyInfoDAO.getInstance().getMyUserInfo().getUserIdT());
        comment.setOwner(MyInfoDAO.getInstance().getMyUserInfo());
        comment.setNickName(MyInfoDAO.getInstance().getNickName());
        comment.setRoomName(room.getRoomName());
        comment.setRoomId(room.getId());
        comment.setContent(edtComment.getText().toString());
        return comment;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void moveToWhoLikedActivity() {
        Intent intent = new Intent(this, WhoLikedActivity.class);
        // The extra needs an ArrayList, so getLikedUsers must return one whose items are
        // Parcelable.
        intent.putParcelableArrayListExtra("likedUsers", (ArrayList<? extends Parcelable>) room.getLikedUsers());
        startActivity(intent);
    }

    private View.OnClickListener getOnClickListenerFeedImage(Room room) {
        return v -> {
            // Only rooms whose status is not "live" open TimelineViewActivity, which receives the
            // room as JSON.
            if (room.getStatus().equals("live")) {
                if (room.getType().equals("private")) {
                }
            } else {
                Intent videoView = new Intent(this, TimelineViewActivity.class);
                videoView.putExtra("room", new Gson().toJson(room));
                startActivity(videoView);
            }
        };
    }

    @Override
    public void showRoom(Room room) {
        // Loads both images with placeholders, fills in the text and like state, then triggers a
        // comment load, so each call reloads the comments.
        ImgUtil.displayImageWithGlide(feedImageView, R.drawable.velritix_loading, room.getThumbnailPicUrl());
        ImgUtil.displayImageWithGlide(profilePic, R.drawable.default_profile_image, room.getOwner().getProfilePicUrl());
        name.setText(room.getOwner().getNickName());
        timestamp.setText(room.getCreatedAt());
        setStatusMsg(room.getTitle());
        showLikedUsers(room.getLikedUsers());
        showMyLike(room);
        presenter.loadRoomComment(room);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter.destroy runs after the framework teardown.
        presenter.destroy();
    }

    @Override
    public void showLikedUsers(List<UserInfo> likedUsers) {
        // A null list leaves the previous count on screen.
        if (likedUsers != null) {
            numLiked.setText(String.valueOf(likedUsers.size()));
        }
    }

    @Override
    public void showLikedUsers(UserInfo likedUsers) {

    }

    public void showMyLike(Room room) {
        if (room.isLikedByMe()) {
            heartOn();
        } else {
            heartOff();
        }
    }

    @Override
    public void setTimelineComment(List<RoomComment> roomComments) {
        // The null check covers the case where onCreate never built the adapter.
        if(timelineCommentAdapter!=null) {
            timelineCommentAdapter.setCommentList(roomComments);
            timelineCommentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void moveToRecentComment() {
        timelineCommentAdapter.notifyDataSetChanged();
        // With the one header added in onCreate, list position n is adapter row n−1, so selecting
        // position getCount() lands on the last row. For example, with five rows, position 5 is
        // row 4.
        commentList.setSelection(timelineCommentAdapter.getCount());
    }

    @Override
    public void addComment(RoomComment comment) {
        timelineCommentAdapter.addComment(comment);
        timelineCommentAdapter.notifyDataSetChanged();
    }

    @Override
    public void clearCommentContent() {
        edtComment.setText("");
    }

    @Override
    public void heartOn() {
        likesImage.setImageResource(R.drawable.icon_heart_2);
    }

    @Override
    public void heartOff() {
        likesImage.setImageResource(R.drawable.icon_heart_1);

    }

    /**
     * A null or empty title falls back to the owner's nickname followed by "'s Video"; otherwise
     * the room's title is shown.
     */
    private void setStatusMsg(String title) {
        if (TextUtils.isEmpty(title)) {
            statusMsg.setText(room.getOwner().getNickName() + "'s Video");
        } else {
            statusMsg.setText(room.getTitle());
        }
    }
}
