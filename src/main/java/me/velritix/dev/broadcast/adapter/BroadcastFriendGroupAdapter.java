/*
 * Feeds an ExpandableListView with named groups of friends, each friend a checkable row. A row's
 * check mark comes from the friend's own selected flag, and a tap does not change that flag here:
 * it hands the friend to the removed listener if selected, otherwise to the selected listener,
 * then redraws all rows. The listeners are expected to update the flag.
 */
package me.velritix.dev.broadcast.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.velritix.dev.models.UserInfo;

/**
 * The friend groups to choose a stream's audience from; tapping a friend selects or removes them.
 */
public class BroadcastFriendGroupAdapter extends BaseExpandableListAdapter {

    /**
     * Receives the friend whose row was tapped.
     */
    public interface OnFriendListener {
        void onFriend(UserInfo userInfo);
    }

    private final Context context;
    /**
     * Held by reference; setFriendGroupList does not call notifyDataSetChanged, so callers refresh
     * the list themselves.
     */
    private List<BroadcastFriendGroup> groups = new ArrayList<>();
    /**
     * Both listeners are called without a null check, so both must be set before any friend row
     * can be tapped.
     */
    private OnFriendListener onRemovedListener;
    private OnFriendListener onSelectedListener;

    public BroadcastFriendGroupAdapter(Context context) {
        this.context = context;
    }

    public void setFriendGroupList(List<BroadcastFriendGroup> groups) {
        this.groups = groups;
    }

    public void setOnRemovedListener(OnFriendListener listener) {
        this.onRemovedListener = listener;
    }

    public void setOnSelectedListener(OnFriendListener listener) {
        this.onSelectedListener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getFriends().size();
    }

    @Override
    public BroadcastFriendGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public UserInfo getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getFriends().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only its text is reset.
        TextView view = convertView != null ? (TextView) convertView : (TextView) View.inflate(context,
                android.R.layout.simple_expandable_list_item_1, null);
        view.setText(getGroup(groupPosition).getName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CheckedTextView view = convertView != null ? (CheckedTextView) convertView : (CheckedTextView) View.inflate(
                context, android.R.layout.simple_list_item_multiple_choice, null);
        UserInfo friend = getChild(groupPosition, childPosition);
        view.setText(friend.getNickName());
        // The check mark always shows the friend's current flag, so a recycled row never keeps an
        // old state.
        view.setChecked(friend.isSelected());
        view.setOnClickListener(v -> {
            if (friend.isSelected()) {
                onRemovedListener.onFriend(friend);
            } else {
                onSelectedListener.onFriend(friend);
            }
            // Redrawing the whole list updates every row that shows the same UserInfo object, in
            // whatever group.
            notifyDataSetChanged();
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
