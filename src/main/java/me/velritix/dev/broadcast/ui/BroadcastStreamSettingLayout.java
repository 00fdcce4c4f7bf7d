/*
 * Builds the first going-live screen: one button for all friends, one for choosing friends, and an
 * expandable list of recent groups fed by an adapter given beforehand. Each tap, and each group
 * expand or collapse, is forwarded to a listener set by the host, so the fragment itself keeps no
 * choice. The adapter is read once when the view is created; the listeners are read from their
 * fields at each event, so they can be set or replaced later.
 */
package me.velritix.dev.broadcast.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import me.velritix.dev.R;
import me.velritix.dev.broadcast.adapter.BroadcastRecentFriendAdapter;

/**
 * The first step of going live: stream to all friends, choose friends, or reuse a recent group.
 */
public class BroadcastStreamSettingLayout extends Fragment implements IStreamSettingView {

    public interface OnClickListener {
        void onClick();
    }

    public interface OnRecentlyGroupClickListener {
        void onRecentlyGroupClick(int groupPosition, boolean isExpanded);
    }

    /**
     * Lists the recent groups; it must be set before onCreateView, since it is attached there
     * once.
     */
    private BroadcastRecentFriendAdapter recentFriendAdapter;
    private OnClickListener onAllFriendClickListener;
    private OnClickListener onSelectFriendClickListener;
    private OnRecentlyGroupClickListener onRecentlyGroupClickListener;

    public void setRecentFriendAdapter(BroadcastRecentFriendAdapter adapter) {
        this.recentFriendAdapter = adapter;
    }

    public void setOnAllFriendClickListener(OnClickListener listener) {
        this.onAllFriendClickListener = listener;
    }

    public void setOnSelectFriendClickListener(OnClickListener listener) {
        this.onSelectFriendClickListener = listener;
    }

    public void setOnRecentlyGroupClickListener(OnRecentlyGroupClickListener listener) {
        this.onRecentlyGroupClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcast_setting, container, false);
        view.findViewById(R.id.stream_btn_all).setOnClickListener(v -> onAllFriendClickListener.onClick());
        view.findViewById(R.id.stream_btn_select).setOnClickListener(v -> onSelectFriendClickListener.onClick());
        ExpandableListView recent = (ExpandableListView) view.findViewById(R.id.stream_elv_recent);
        recent.setAdapter(recentFriendAdapter);
        // Expansion reports true and collapse reports false with the same group index, so the
        // listener can track which recent group is open; with no listener set the events are
        // dropped.
        recent.setOnGroupExpandListener(group -> {
            if (onRecentlyGroupClickListener != null) {
                onRecentlyGroupClickListener.onRecentlyGroupClick(group, true);
            }
        });
        recent.setOnGroupCollapseListener(group -> {
            if (onRecentlyGroupClickListener != null) {
                onRecentlyGroupClickListener.onRecentlyGroupClick(group, false);
            }
        });
        return view;
    }
}
