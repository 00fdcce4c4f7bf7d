/*
 * Backs a scrolling timeline of rooms: it holds a list of Room objects, keeps it sorted by
 * descending id, and builds one recycled row per room. Each row shows owner, title, duration,
 * counts, thumbnail, a watched overlay and a live badge. Clicks on a row open the comment or
 * viewer screen with the room serialised as JSON, or call the presenter to like, unlike or delete,
 * with the list updated and rows redrawn afterwards. The owner's rooms also get a drop-down popup
 * offering download through the system download service, or delete after a confirmation dialog.
 */
package me.velritix.dev.timeline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.velritix.dev.R;
import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.models.timeline.Room;
import me.velritix.dev.models.timeline.RoomDB;
import me.velritix.dev.util.ImgUtil;

import okhttp3.ResponseBody;

/**
 * Row views are cached in a ViewHolder stored as the row's tag, so every listener and style must
 * be set on each bind, since a recycled row still carries the last room's state.
 */
public class TimelineAdapter extends BaseAdapter {

    public int start;
    public int end;
    @BindView(R.id.timeline_iv_likes)
    ImageView ivLikes;
    public Context context;
    public List<Room> timeLineList;
    /**
     * Holds the rooms currently shown, in display order; getCount, getItem and getView all read
     * it, and it is the list a caller passes in when one is given.
     */
    private List<RoomDB> watchedRoom;
    private ArrayAdapter<String> menuList;
    private ArrayList<String> watchedRoomNames;
    /**
     * Position of the row whose comment control was last tapped, kept so a caller can return the
     * list to that row.
     */
    private int lastSeenPosition;
    private ITimelinePresenter presenter;
    private Activity activity;

    /**
     * Uses the caller's list as the backing list, so later changes made here are seen by the
     * caller and the reverse.
     */
    public TimelineAdapter(Activity activity, Context context, ITimelinePresenter presenter, List<Room> timeLineList) {
        this.context = context;
        this.timeLineList = timeLineList;
        this.presenter = presenter;
        this.activity = activity;
        menuList = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item,
                new String[]{"Download video to your camera roll", "Delete"});
        watchedRoomNames = new ArrayList<>();
    }

    /**
     * Starts with an empty list for rooms added later through addTimeline or setTimeLineList.
     */
    public TimelineAdapter(Activity activity, Context context, ITimelinePresenter presenter) {
        this.context = context;
        timeLineList = new ArrayList<>();
        this.presenter = presenter;
        this.activity = activity;
        menuList = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item,
                new String[]{"Download video to your camera roll", "Delete"});
    }

    /**
     * Membership goes through Room.equals, the same test addTimeline uses to skip duplicates.
     */
    public boolean isContain(Room room){
        return timeLineList.contains(room);
    }

    /**
     * Replaces every element equal to the given room in place, keeping its index; the list is not
     * redrawn here, so a caller must call notifyDataSetChanged to see the change.
     */
    public void setTimeline(Room room){
        for (int i = 0; i < timeLineList.size();i++){
            Room r = timeLineList.get(i);
            if (r.equals(room)){
                timeLineList.set(i,room);
            }
        }
    }

    public int getLastSeenPosition(){
        return lastSeenPosition;
    }

    /**
     * Empties the list without redrawing; rows stay on screen until the next notifyDataSetChanged.
     */
    public void clear() {
        timeLineList.clear();
    }

    /**
     * Adopts the given list itself rather than a copy and does not re-sort it, so its order is
     * shown as passed.
     */
    public void setTimeLineList(List<Room> timeLineList) {
        this.timeLineList = timeLineList;
        notifyDataSetChanged();
    }

    /**
     * Adds the room only if no equal room is present, then re-sorts the whole list so the new room
     * lands in its id order.
     */
    public void addTimeline(Room timeline) {
        if (!timeLineList.contains(timeline)) {
            timeLineList.add(timeline);
        }
        Collections.sort(timeLineList, TimelineAdapter::compareNewestFirst);
        notifyDataSetChanged();
    }

    /**
     * Unlike the single-room version, this adds every room without a duplicate check before
     * sorting.
     */
    public void addTimeline(List<Room> timeline) {
        timeLineList.addAll(timeline);
        Collections.sort(timeLineList, TimelineAdapter::compareNewestFirst);
        notifyDataSetChanged();
    }

    /**
     * Orders rooms by descending id: for ids 9 and 4, comparing 9 with 4 gives 4 - 9 = -5, so 9
     * sorts first.
     */
    static int compareNewestFirst(Room lhs, Room rhs) {
        return rhs.getId() - lhs.getId();
    }

    @Override
    public int getCount() {
        return timeLineList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position outside the list instead of throwing; getView then leaves
        // the row unbound.
        Object o;
        try {
            o = timeLineList.get(position);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            o = null;
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes whenever rooms are added, removed or
        // re-sorted.
        return position;
    }

    /**
     * Matches by room name rather than equals and copies the like flag, heart count and comment
     * count into every room with that name, then redraws.
     */
    public void updateItem(Room room) {
        for (Room r : timeLineList) {
            if(r.getRoomName().equals(room.getRoomName())){
                r.setIsLikedByMe(room.isLikedByMe());
                r.setHeartCount(room.getHeartCount());
                r.setCommentCount(room.getCommentCount());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Launches through the activity so its result comes back with request code 23; the room
     * travels as a Gson JSON string under "room".
     */
    private void moveTimelineComment(Room room, boolean isPopulateKeyboard) {
        Intent intent = new Intent(context, TimelineCommentActivity.class);
        intent.putExtra("room", new Gson().toJson(room));
        intent.putExtra("isPopulateKeyboard", isPopulateKeyboard);
        activity.startActivityForResult(intent, 23);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A null room, from a position out of range, skips all binding and returns the view as it
        // came in.
        final Room room = (Room) getItem(position);
        if (room != null) {
            final ViewHolder holder;
            if (view == null) {
                view = View.inflate(context, R.layout.row_timeline, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            //set recent watched status style
            holder.watched.setTextColor(Color.WHITE);
            if (room.isWatched()) {
                holder.feedLayout.setForeground(new ColorDrawable(Color.parseColor("#CCFFFFFF")));
                holder.unwatchedWrapper.setVisibility(View.INVISIBLE);
            } else {
                holder.feedLayout.setForeground(null);
                holder.unwatchedWrapper.setVisibility(View.VISIBLE);
            }
            //set room info
            holder.name.setText(room.getOwner().getNickName());
            // Formats the record time as minutes and seconds of a millisecond value, so 95000
            // shows "01:35" and 3,725,000 shows "62:05", in any time zone.
            long recordSeconds = room.getRecordTime() / 1000;
            holder.duration.setText(String.format(Locale.US, "%02d:%02d", recordSeconds / 60, recordSeconds % 60));
            // Hidden on every bind and shown again only for the current user's own rooms, so a
            // recycled row never keeps another room's menu button.
            holder.spinner.setVisibility(View.GONE);

            //set status message and statusMsg style
            if (TextUtils.isEmpty(room.getTitle().trim())) {
                holder.statusMsg.setText(room.getOwner().getNickName() + "'s video");
            } else {
                holder.statusMsg.setText(room.getTitle());
            }

            //set count views
            int heartCount = room.getLikedUsers().size();
            int viewCount = room.getViewCount();
            int commentCount = room.getCommentCount();

            holder.numLikes.setText(heartCount + " Likes");
            holder.numView.setText(viewCount + " Views");
            holder.numComments.setText(commentCount + " Comments");

            //bind comment click event
            holder.comments.setOnClickListener(v -> onCommentsClick(position, room, v));
            holder.commentWrapper.setOnClickListener(v -> onCommentWrapperClick(position, room, v));
            holder.comment_timeline.setOnClickListener(v -> onCommentTimelineClick(position, room, v));

            holder.timestamp.setText(room.getCreatedAt());

            String profilePath = room.getOwner().getProfilePicUrl();

            ImgUtil.displayImageWithGlide(holder.profilePic,
                    R.drawable.default_profile_image, profilePath);

            Glide.with(context)
                    .load(room.getThumbnailPicUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .into(holder.feedImageView);

            holder.feedImageView.setOnClickListener(getOnClickListenerFeedImage(room));
            // The drop-down menu is wired only when the owner equals the signed-in user's info
            // from MyInfoDAO.
            if (room.getOwner().equals(MyInfoDAO.getInstance().getMyUserInfo())) {
                displayMyRoomMenu(holder, room);
            } else {
                holder.spinner.setVisibility(View.GONE);
            }
            setActionViewByStatus(holder, room);
            // The heart icon and its wrapper get listeners that match the current like state;
            // after a response, notifyDataSetChanged rebinds them the other way.
            if (room.isLikedByMe()) {
                holder.likes.setImageResource(R.drawable.icon_heart_2);
                holder.likes.setOnClickListener(v -> onUnlikeLikesClick(holder, room, v));
                holder.heartWrapper.setOnClickListener(v -> onUnlikeHeartClick(holder, room, v));
            } else {
                holder.likes.setImageResource(R.drawable.icon_heart_1);
                holder.likes.setOnClickListener(v -> onLikeLikesClick(holder, room, v));
                holder.heartWrapper.setOnClickListener(v -> onLikeHeartClick(holder, room, v));
            }
        }
        return view;
    }

    /**
     * Each comment handler records the tapped position before leaving, so getLastSeenPosition
     * reflects the row the user opened.
     */
    void onCommentsClick(int position, Room room, View view) {
        lastSeenPosition = position;
        moveTimelineComment(room, true);
    }

    void onCommentWrapperClick(int position, Room room, View view) {
        lastSeenPosition = position;
        moveTimelineComment(room, true);
    }

    void onCommentTimelineClick(int position, Room room, View view) {
        lastSeenPosition = position;
        moveTimelineComment(room, false);
    }

    /**
     * The heart icon's clickable flag serves as an in-flight guard: a second tap while a request
     * is pending does nothing, and the icon and its wrapper share this one flag.
     */
    void onUnlikeLikesClick(ViewHolder holder, Room room, View view) {
        if (holder.likes.isClickable()) {
            holder.likes.setClickable(false);
            presenter.unlike(room, (ResponseBody responseBody) -> onUnlikeLikesResponse(room, holder, responseBody));
        }
    }

    /**
     * Runs from the presenter's callback; it flips the local flag, re-enables the icon and redraws
     * so the empty heart and like listeners are bound.
     */
    void onUnlikeLikesResponse(Room room, ViewHolder holder, ResponseBody responseBody) {
        room.setIsLikedByMe(false);
        holder.likes.setClickable(true);
        notifyDataSetChanged();
    }

    /**
     * Same flow as onUnlikeLikesClick, started from the wrapper around the heart icon.
     */
    void onUnlikeHeartClick(ViewHolder holder, Room room, View view) {
        if (holder.likes.isClickable()) {
            holder.likes.setClickable(false);
            presenter.unlike(room, (ResponseBody responseBody) -> onUnlikeHeartResponse(room, holder, responseBody));
        }
    }

    void onUnlikeHeartResponse(Room room, ViewHolder holder, ResponseBody responseBody) {
        room.setIsLikedByMe(false);
        holder.likes.setClickable(true);
        notifyDataSetChanged();
    }

    /**
     * Disables the heart icon and asks the presenter to like the room; the callback below flips
     * the state once the response arrives.
     */
    void onLikeLikesClick(final ViewHolder holder, final Room room, View view) {
        if (holder.likes.isClickable()) {
            holder.likes.setClickable(false);
            presenter.like(room, (ResponseBody responseBody) -> onLikeLikesResponse(room, holder, responseBody));
        }
    }

    /**
     * Marks the room liked, re-enables the icon and redraws so the filled heart and unlike
     * listeners are bound.
     */
    void onLikeLikesResponse(Room room, ViewHolder holder, ResponseBody responseBody) {
        room.setIsLikedByMe(true);
        holder.likes.setClickable(true);
        notifyDataSetChanged();
    }

    /**
     * Same flow as onLikeLikesClick, started from the wrapper around the heart icon.
     */
    void onLikeHeartClick(final ViewHolder holder, final Room room, View view) {
        if (holder.likes.isClickable()) {
            holder.likes.setClickable(false);
            presenter.like(room, (ResponseBody responseBody) -> onLikeHeartResponse(room, holder, responseBody));
        }
    }

    void onLikeHeartResponse(Room room, ViewHolder holder, ResponseBody responseBody) {
        room.setIsLikedByMe(true);
        holder.likes.setClickable(true);
        notifyDataSetChanged();
    }

    /**
     * Opens the viewer screen with the room as JSON; it starts through the context, so no result
     * comes back, unlike the comment screen.
     */
    private View.OnClickListener getOnClickListenerFeedImage(final Room room) {
        return view -> {
            Intent intent = new Intent(context, TimelineViewActivity.class);
            intent.putExtra("room", new Gson().toJson(room));
            context.startActivity(intent);
        };
    }

    private PopupWindow generatePopup(Button spinner) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_timeline, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    private void setDeleteSpinnerMenu(PopupWindow popupWindow, Room room) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_timeline, null);
        LinearLayout llDelete = (LinearLayout) popupView.findViewById(R.id.popup_delete);
        llDelete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        llDelete.setOnClickListener(view -> {
            DialogInterface.OnClickListener onConfirmListener = (dialog, which) -> {
                presenter.delete(room);
                timeLineList.remove(room);
                notifyDataSetChanged();
                dialog.dismiss();
                popupWindow.dismiss();
            };
            DialogInterface.OnClickListener onDismissListener = (dialog, which) -> {
                dialog.dismiss();
                popupWindow.dismiss();
            };
            AlertDialog.Builder alert = new AlertDialog.Builder(context)
                    .setPositiveButton(android.R.string.ok, onConfirmListener)
                    .setNegativeButton(android.R.string.cancel, onDismissListener)
                    .setMessage(R.string.exitTimeLine);
            alert.show();
        });

    }

    private void setDownloadSpinnerMenu(PopupWindow popupWindow, Room room) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_timeline, null);
        LinearLayout llDownload = (LinearLayout) popupView.findViewById(R.id.popup_download);
        llDownload.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        llDownload.setOnClickListener(view -> {
            downloadVideo(room);
            popupWindow.dismiss();
            Toast.makeText(context, "Download " + room.getTitle(), Toast.LENGTH_SHORT).show();
        });
    }

    private void displayMyRoomMenu(final ViewHolder holder, final Room room) {
        //set up my timeline spinner
        holder.spinner.setVisibility(View.VISIBLE);
        holder.llSpinerWrapper.setOnClickListener(view -> onSpinnerWrapperClick(holder, room, view));
        holder.spinner.setOnClickListener(view -> onSpinnerClick(holder, room, view));
    }

    void onSpinnerWrapperClick(ViewHolder holder, Room room, View view) {
        setSpinner(holder, room);
    }

    void onSpinnerClick(ViewHolder holder, Room room, View view) {
        setSpinner(holder, room);
    }

    /**
     * Builds a new popup on each tap; the background drawable together with outside-touchable lets
     * a touch outside close it, and it appears 20 pixels below the menu button.
     */
    private void setSpinner(ViewHolder holder, Room room) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_timeline, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(holder.spinner, 0, 20);
        LinearLayout llDelete = (LinearLayout) popupView.findViewById(R.id.popup_delete);
        llDelete.setOnClickListener(view -> showSpinnerDeleteDialog(room, popupWindow, view));
        LinearLayout llDownload = (LinearLayout) popupView.findViewById(R.id.popup_download);
        llDownload.setOnClickListener(view -> onSpinnerDownloadClick(room, popupWindow, view));
    }

    /**
     * Asks for confirmation before deleting; the message comes from the exitTimeLine string
     * resource.
     */
    void showSpinnerDeleteDialog(Room room, PopupWindow popupWindow, View view) {
        DialogInterface.OnClickListener onConfirmListener = (dialog, which) -> {
            onSpinnerDeleteConfirmed(room, popupWindow, dialog, which);
        };
        DialogInterface.OnClickListener onDismissListener = (
                (dialog, which) -> onSpinnerDeleteCancelled(popupWindow, dialog, which));
        AlertDialog.Builder alert = new AlertDialog.Builder(context)
                .setPositiveButton(android.R.string.ok, onConfirmListener)
                .setNegativeButton(android.R.string.cancel, onDismissListener)
                .setMessage(R.string.exitTimeLine);
        alert.show();
    }

    /**
     * Removes the room locally right after asking the presenter to delete it, without waiting for
     * any response, then closes both the dialog and the popup.
     */
    void onSpinnerDeleteConfirmed(Room room, PopupWindow popupWindow, DialogInterface dialog, int which) {
        presenter.delete(room);
        timeLineList.remove(room);
        notifyDataSetChanged();
        dialog.dismiss();
        popupWindow.dismiss();
    }

    /**
     * Cancel closes the dialog and the popup and leaves the list as it was.
     */
    static void onSpinnerDeleteCancelled(PopupWindow popupWindow, DialogInterface dialog, int which) {
        dialog.dismiss();
        popupWindow.dismiss();
    }

    /**
     * Queues the download, closes the popup, and shows a short toast naming the room's title.
     */
    void onSpinnerDownloadClick(Room room, PopupWindow popupWindow, View view) {
        downloadVideo(room);
        popupWindow.dismiss();
        Toast.makeText(context, "Download " + room.getTitle(), Toast.LENGTH_SHORT).show();
    }

    /**
     * The file name is "VELRITIX_" plus the raw title with ".mp4", so "Trip" becomes "VELRITIX_Trip.mp4"
     * in the public Downloads folder. Two rooms with the same title share one file name, and
     * characters such as '/' in a title end up in the path.
     */
    private void downloadVideo(Room room) {
        String url = room.getVideoUrl();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription("Downloading");
        request.setTitle(room.getTitle());
        // Media scanning lets the saved file appear in gallery apps; the notification stays after
        // the download completes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        String fileName = "VELRITIX_" + room.getTitle();
        String ext = ".mp4";
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName + ext);

        // Queues the request with the system DownloadManager, which runs it in the background; the
        // returned download id is not kept.
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        manager.enqueue(request);
    }

    /**
     * Shows the live badge when the room is live, hides it otherwise.
     *
     * @param holder row views
     * @param room   room shown in the row
     */
    private void setActionViewByStatus(ViewHolder holder, Room room) {
        // Any exception from reading the status or the views is printed and swallowed, leaving the
        // badge as it was.
        try {
            String status = room.getStatus();
            if (holder != null) {
                // Comparing with the constant first sends a null status to the hidden branch
                // instead of throwing.
                if ("live".equals(status)) {
                    holder.livetimeline.setVisibility(View.VISIBLE);
                    // Brought to the front so the badge draws over the thumbnail and the watched
                    // overlay.
                    holder.livetimeline.bringToFront();
                } else {
                    // Invisible rather than gone, so the badge keeps its space and the row layout
                    // does not shift between live and other rooms.
                    holder.livetimeline.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the row's child views so a recycled row needs no lookups; the fields are filled by
     * ButterKnife from the row_timeline layout ids.
     */
    static class ViewHolder {
        @BindView(R.id.timeline_tv_name)
        TextView name;
        @BindView(R.id.timeline_tv_timestamp)
        TextView timestamp;
        @BindView(R.id.timeline_tv_duration)
        TextView duration;
        @BindView(R.id.timeline_tv_statusmsg)
        TextView statusMsg;
        @BindView(R.id.timeline_civ_profile)
        CircleImageView profilePic;
        @BindView(R.id.timeline_iv_feedimg)
        ImageView feedImageView;
        @BindView(R.id.timeline_fl_feed)
        FrameLayout feedLayout;
        @BindView(R.id.timeline_tv_numlikes)
        TextView numLikes;
        @BindView(R.id.timeline_tv_numview)
        TextView numView;
        @BindView(R.id.timeline_tv_numcomments)
        TextView numComments;
        @BindView(R.id.timeline_iv_likes)
        ImageView likes;
        @BindView(R.id.timeline_ll_like)
        LinearLayout heartWrapper;
        @BindView(R.id.timeline_iv_comments)
        ImageView comments;
        @BindView(R.id.timeline_ll_comment)
        LinearLayout commentWrapper;
        @BindView(R.id.timeline_ll_comments)
        LinearLayout comment_timeline;
        @BindView(R.id.timeline_btn_spinner)
        Button spinner;
        @BindView(R.id.timeline_iv_live)
        ImageView livetimeline;
        @BindView(R.id.timeline_tv_watched)
        TextView watched;
        @BindView(R.id.timeline_ll_spinner)
        LinearLayout llSpinerWrapper;
        @BindView(R.id.timeline_ll_watched)
        LinearLayout unwatchedWrapper;

        /**
         * Binding happens once, when the row is first inflated; getView then reuses this holder
         * through the view's tag.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
