/*
 * Shows users in titled groups in an expandable list and holds the row binding shared with the
 * search list. bindFriend picks the buttons from the user's friend status and wires each to a
 * presenter call. act subscribes to that call on a tap, writes the user's new status into the same
 * object on success, then runs a refresh callback, so the row is rebound from the updated status.
 * Errors only show a toast and leave the status as it was. setFriendGroup replaces the groups
 * wholesale and does not refresh on its own.
 */
package me.velritix.dev.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import me.velritix.dev.R;
import me.velritix.dev.friend.addfriend.IAddFriendPresenter;
import me.velritix.dev.models.user.FriendGroup;
import me.velritix.dev.models.user.FriendStatus;
import me.velritix.dev.models.user.UserFriend;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * The friend requests, friends and recommended users, by group. A row's buttons act on the user,
 * and the row then shows the user's new status.
 */
public class FriendRecommendAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final IAddFriendPresenter presenter;
    /**
     * Starts empty so all counts are zero before setFriendGroup; the list passed in is kept by
     * reference, not copied.
     */
    private ArrayList<FriendGroup> friendGroups = new ArrayList<>();

    public FriendRecommendAdapter(Context context, IAddFriendPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void setFriendGroup(ArrayList<FriendGroup> friendGroups) {
        this.friendGroups = friendGroups;
    }

    @Override
    public int getGroupCount() {
        return friendGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return friendGroups.get(groupPosition).getUserFriendList().size();
    }

    @Override
    public FriendGroup getGroup(int groupPosition) {
        return friendGroups.get(groupPosition);
    }

    @Override
    public UserFriend getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getUserFriendList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, so a child id repeats across groups; hasStableIds reports false to
        // match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The root of the group row layout is itself the TextView, so a recycled view is cast
        // directly.
        TextView title = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.row_friend_group, parent, false);
        title.setText(getGroup(groupPosition).getName());
        return title;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bindFriend(context, convertView, parent, getChild(groupPosition, childPosition), presenter,
                this::notifyDataSetChanged);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * A row for the user with the buttons its status allows: a friend can be deleted, a received
     * request accepted or ignored, a sent request only waits, anyone else can be asked. After a
     * button's call succeeds the user's status is changed and onChange runs.
     */
    public static View bindFriend(Context context, View convertView, ViewGroup parent, UserFriend friend,
                                  IAddFriendPresenter presenter, Runnable onChange) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_friend, parent, false);
        ((TextView) row.findViewById(R.id.row_friend_tv_name)).setText(friend.getNickName());
        ((TextView) row.findViewById(R.id.row_friend_tv_status)).setText(friend.getStatusMessage());
        Button first = (Button) row.findViewById(R.id.row_friend_btn_first);
        Button second = (Button) row.findViewById(R.id.row_friend_btn_second);
        // A recycled row may still show another user's second button or a disabled first button,
        // so both are reset before the status branch.
        second.setVisibility(View.GONE);
        first.setEnabled(true);
        String status = friend.getFriendStatus();
        if (FriendStatus.FRIEND.equals(status)) {
            // Deleting passes a null status, so after success the user falls to the final branch.
            // Example: FRIEND, then tap delete, status becomes null, and the rebind shows
            // friend_add.
            act(context, first, R.string.friend_delete, presenter.deleteFriend(friend), friend, null, onChange);
        } else if (FriendStatus.RECEIVED.equals(status)) {
            // Accepting sets FRIEND and ignoring sets null, so the row becomes a delete button or
            // an add button.
            act(context, first, R.string.friend_accept, presenter.approveFriendReq(friend), friend, FriendStatus.FRIEND, onChange);
            second.setVisibility(View.VISIBLE);
            act(context, second, R.string.friend_ignore, presenter.ignoreFriendReq(friend), friend, null, onChange);
        } else if (FriendStatus.SENT.equals(status)) {
            first.setText(R.string.friend_requested);
            first.setEnabled(false);
            // The old listener is removed so a recycled row cannot fire a call it no longer shows.
            first.setOnClickListener(null);
        } else {
            // Any other status, including null, offers a request; success sets SENT, which rebinds
            // to the disabled requested label.
            act(context, first, R.string.friend_add, presenter.sendFriendRequest(friend), friend, FriendStatus.SENT, onChange);
        }
        return row;
    }

    private static void act(Context context, Button button, int label, Observable<ResponseBody> call,
                            UserFriend friend, String newStatus, Runnable onChange) {
        button.setText(label);
        // The Observable is built while binding and is only subscribed on a tap; each tap
        // subscribes again.
        button.setOnClickListener(v -> call.subscribe(
                body -> {
                    friend.setFriendStatus(newStatus);
                    onChange.run();
                },
                e -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show()));
    }
}
