/*
 * Shows the last screen before going live: a label for the audience kind, a sideways strip of the
 * friends held by the selected-friends adapter, a title field and a start button. The adapter and
 * the broadcast kind are read only in onCreateView, so their setters must run before the view is
 * created to take effect. A tap on start hands the typed title and a copy of the adapter's
 * selection to the listener, which is read from its field at tap time.
 */
package me.velritix.dev.broadcast.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.velritix.dev.R;
import me.velritix.dev.broadcast.BroadcastType;
import me.velritix.dev.broadcast.adapter.BroadcastSelectedRecyclerAdapter;
import me.velritix.dev.models.UserInfo;

/**
 * The last step of going live: who will see the stream, its title, and the start button.
 */
public class BroadcastStartLiveLayout extends Fragment {

    public interface OnStartClickListener {
        void onStartClick(String streamName, List<UserInfo> targetFriends);
    }

    private BroadcastSelectedRecyclerAdapter selectedAdapter;
    private OnStartClickListener onStartClickListener;
    /**
     * Starts as all friends, which also gives the all-friends label if the setter is never called.
     */
    private String broadcastType = BroadcastType.ALL_FRIENDS;

    public void setSelectedAdapter(BroadcastSelectedRecyclerAdapter adapter) {
        this.selectedAdapter = adapter;
    }

    public void setOnStartClickListener(OnStartClickListener listener) {
        this.onStartClickListener = listener;
    }

    /**
     * @param broadcastType "all", "partial" (chosen friends) or "recent" (a recent group)
     */
    public void setBroadcastType(String broadcastType) {
        this.broadcastType = broadcastType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcast_start, container, false);
        // Any value other than the partial or recent-group constants, including the default, falls
        // through to the all-friends label.
        int label = BroadcastType.PARTIALLY_SELECTED.equals(broadcastType) ? R.string.broadcast_to_chosen
                : BroadcastType.SELECT_RECENT_GROUP.equals(broadcastType) ? R.string.broadcast_to_recent : R.string.broadcast_to_all;
        ((TextView) view.findViewById(R.id.start_tv_type)).setText(label);
        RecyclerView selected = (RecyclerView) view.findViewById(R.id.start_rv_selected);
        // Horizontal and not reversed, so the chosen friends lay out in one row that scrolls
        // sideways.
        selected.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        selected.setAdapter(selectedAdapter);
        EditText title = (EditText) view.findViewById(R.id.start_edt_title);
        // The selection is copied into a new list at tap time, so later changes to the adapter do
        // not reach the list the listener received.
        view.findViewById(R.id.start_btn_start).setOnClickListener(v -> onStartClickListener.onStartClick(
                title.getText().toString(), new ArrayList<>(selectedAdapter.getSelected())));
        return view;
    }
}
