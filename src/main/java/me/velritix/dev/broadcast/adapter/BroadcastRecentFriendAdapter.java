/*
 * Feeds an ExpandableListView with the groups recent streams were shared with: each group row
 * carries a name and a button, each child row just a friend's nickname. The button hands the
 * group's room name and its friends to the group-click listener, which can stream to them again.
 * Children can't be selected, so friends are only shown here.
 */
package me.velritix.dev.broadcast.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.velritix.dev.R;
import me.velritix.dev.models.UserInfo;

/**
 * The groups of friends recent streams were shared with; a group's button streams to it again.
 */
public class BroadcastRecentFriendAdapter extends BaseExpandableListAdapter {

    public interface OnGroupClickListener {
        /**
         * Gets the group's room name and its friend list, the same list the group holds.
         */
        void onGroupClick(String roomName, List<UserInfo> childs);
    }

    private final Context context;
    /**
     * Held by reference; setFriendGroups does not call notifyDataSetChanged, so callers refresh
     * the list themselves.
     */
    private List<BroadcastFriendGroup> groups = new ArrayList<>();
    /**
     * Optional; a button press with no listener set does nothing.
     */
    private OnGroupClickListener onGroupClickListener;

    public BroadcastRecentFriendAdapter(Context context) {
        this.context = context;
    }

    public void setFriendGroups(List<BroadcastFriendGroup> groups) {
        this.groups = groups;
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.onGroupClickListener = listener;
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
        // A recycled group row is reused; its name and button listener are set again below for the
        // current group.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.row_recent_group, null);
        BroadcastFriendGroup group = getGroup(groupPosition);
        ((TextView) view.findViewById(R.id.row_recent_tv_name)).setText(group.getName());
        Button go = (Button) view.findViewById(R.id.row_recent_btn_go);
        // A focusable button inside an ExpandableListView row takes the row's clicks, so it is
        // made unfocusable to keep tapping the row expanding the group.
        go.setFocusable(false);
        // The listener is bound on every call, so a recycled row's button always refers to the
        // group it now shows.
        go.setOnClickListener(v -> {
            if (onGroupClickListener != null) {
                onGroupClickListener.onGroupClick(group.getRoomName(), group.getFriends());
            }
        });
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = convertView != null ? (TextView) convertView : (TextView) View.inflate(context,
                android.R.layout.simple_list_item_1, null);
        view.setText(getChild(groupPosition, childPosition).getNickName());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Friends are not selectable here; only the group button acts.
        return false;
    }
}
