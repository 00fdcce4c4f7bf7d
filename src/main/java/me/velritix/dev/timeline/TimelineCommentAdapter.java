/*
 * Backs a list view with one room's comments, one row per comment showing the writer's nickname,
 * the creation time and the text. The list starts empty. setCommentList replaces it with a copy
 * and addComment appends to it. Neither calls notifyDataSetChanged, so the caller must do that for
 * the list to redraw.
 */
package me.velritix.dev.timeline;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.velritix.dev.R;
import me.velritix.dev.models.timeline.Room;
import me.velritix.dev.models.timeline.RoomComment;

/**
 * The comments of a room: who wrote each, when, and what.
 */
public class TimelineCommentAdapter extends BaseAdapter {

    private final Context context;
    private final Room room;
    private final ITimelineCommentPresenter presenter;
    /**
     * Starts empty, so getCount returns 0 until a list is set or a comment is added.
     */
    private List<RoomComment> comments = new ArrayList<>();

    public TimelineCommentAdapter(Context context, Room room, ITimelineCommentPresenter presenter) {
        this.context = context;
        this.room = room;
        this.presenter = presenter;
    }

    public void setCommentList(List<RoomComment> comments) {
        // Copies the list, so later changes to the caller's list don't reach the adapter and
        // addComment can append even if the caller passed an unmodifiable list.
        this.comments = new ArrayList<>(comments);
    }

    public void addComment(RoomComment comment) {
        comments.add(comment);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public RoomComment getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when comments are inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list offers one; otherwise it inflates row_comment
        // without a parent.
        View row = convertView != null ? convertView : View.inflate(context, R.layout.row_comment, null);
        // A missing creation time is written as an empty string, so a reused row never keeps the
        // date of the comment it showed before.
        RoomComment comment = getItem(position);
        ((TextView) row.findViewById(R.id.row_comment_tv_name)).setText(comment.getNickName());
        ((TextView) row.findViewById(R.id.row_comment_tv_date)).setText(
                comment.getCreatedAt() == null ? "" : comment.getCreatedAt());
        ((TextView) row.findViewById(R.id.row_comment_tv_content)).setText(comment.getContent());
        return row;
    }
}
