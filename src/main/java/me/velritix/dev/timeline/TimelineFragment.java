/*
 * Shows the timeline as a list of rooms under a header strip of snaps and drives a
 * TimelinePresenter, which answers through the ITimelineView callbacks below. onCreateView builds
 * the views, attaches the scroll and refresh listeners and asks for the first page of rooms and of
 * snaps. The presenter then fills the adapter through setTimelineContents and addTimeline, and the
 * strip through showSnap and addSnap. The page counter is shared: the scroll listener advances it
 * and a pull-to-refresh resets it to 1. The presenter is destroyed with the view.
 */
package me.velritix.dev.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.velritix.dev.R;
import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.models.Snap;
import me.velritix.dev.models.timeline.Room;
import me.velritix.dev.snap.watch.SnapWatchActivity;

/**
 * Home's timeline tab: the friends' snaps above the rooms of the user and the friends. Pulling
 * refreshes it, and the end of the list loads the next page.
 */
public class TimelineFragment extends Fragment implements ITimelineView {

    /**
     * Rooms per page, and the unit the scroll listener multiplies by page to decide whether the
     * pages so far came back full.
     */
    private static final int PAGE_SIZE = 10;

    private ITimelinePresenter presenter;
    private TimelineAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout snapStrip;
    private TextView tvNoTimeline;
    /**
     * Snaps already on the strip, kept so that each sender appears only once.
     */
    private final List<Snap> snaps = new ArrayList<>();
    /**
     * The last page requested, counted from 1.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_timeline, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        tvNoTimeline = (TextView) root.findViewById(R.id.timeline_tv_no_timeline);
        ListView list = (ListView) root.findViewById(R.id.timeline_lv_rooms);
        View header = inflater.inflate(R.layout.header_snaps, list, false);
        snapStrip = (LinearLayout) header.findViewById(R.id.timeline_ll_snaps);
        // The header is added before setAdapter, as older Android versions require for list
        // headers.
        list.addHeaderView(header);

        presenter = new TimelinePresenter(this);
        adapter = new TimelineAdapter(getActivity(), getContext(), presenter);
        list.setAdapter(adapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Loads more only when the adapter holds at least page × PAGE_SIZE items and the
                // last row is in view. With page 2, 20 items and the end reached, page 3 is
                // requested. With 15 items the last page was short, so nothing more is asked.
                if (adapter.getCount() >= page * PAGE_SIZE && first + visible >= total) {
                    // The page is advanced before the request. Further onScroll calls then need 10
                    // more items before asking again, so the same page is not requested twice.
                    page++;
                    presenter.loadMore(myId(), page, PAGE_SIZE);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The paging rule starts over from the first page after a refresh.
            page = 1;
            presenter.refresh(myId());
            // The spinner is hidden as soon as the refresh is asked for, not when it completes.
            swipeRefreshLayout.setRefreshing(false);
        });

        // Rooms and snaps both start from page 1 with the same page size.
        presenter.loadTimeline(myId(), page, PAGE_SIZE);
        presenter.loadSnap(myId(), page, PAGE_SIZE);
        return root;
    }

    private static String myId() {
        // Reads the signed-in user's id from the shared user-info store on every call.
        return MyInfoDAO.getInstance().getMyUserInfo().getUserIdT();
    }

    /**
     * Takes back a room that the comment screen changed.
     */
    public void updateRoom(Room room) {
        adapter.updateItem(room);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter created in onCreateView together with the view.
        presenter.destroy();
    }

    @Override
    public void setTimelineContents(List<Room> rooms) {
        // Hands the adapter its own copy of the rooms.
        adapter.setTimeLineList(new ArrayList<>(rooms));
    }

    @Override
    public void setTimelineList() {
        // Only redraws; the rooms must already be in the adapter.
        adapter.notifyDataSetChanged();
    }

    /**
     * Rooms already listed are replaced by their newer copy, so a poll repeats no row; the new
     * ones are added together, so the list is sorted and redrawn once.
     */
    @Override
    public void addTimeline(List<Room> rooms) {
        // New rooms are gathered so the adapter receives them in a single addTimeline call.
        List<Room> added = new ArrayList<>();
        for (Room room : rooms) {
            if (adapter.isContain(room)) {
                adapter.setTimeline(room);
            } else if (!added.contains(room)) {
                added.add(room);
            }
        }
        adapter.addTimeline(added);
    }

    @Override
    public void addTimeline(Room room) {
        if (adapter.isContain(room)) {
            adapter.setTimeline(room);
            // Replacing a room in place needs an explicit redraw here, while adding goes through
            // the adapter's addTimeline.
            adapter.notifyDataSetChanged();
        } else {
            adapter.addTimeline(room);
        }
    }

    @Override
    public void showSnap(List<Snap> newSnaps) {
        // Clears both the sender list and the strip, so the dedupe check starts over with the new
        // snaps.
        snaps.clear();
        snapStrip.removeAllViews();
        addSnap(newSnaps);
    }

    @Override
    public void addSnap(List<Snap> newSnaps) {
        for (Snap snap : newSnaps) {
            addSnap(snap);
        }
    }

    /**
     * One entry per friend who sent snaps; tapping it plays that friend's snaps.
     */
    @Override
    public void addSnap(Snap snap) {
        for (Snap shown : snaps) {
            // Skips a snap whose sender already has an entry; a shown snap with a null sender id
            // never matches.
            if (shown.getUserIdT() != null && shown.getUserIdT().equals(snap.getUserIdT())) {
                return;
            }
        }
        snaps.add(snap);
        TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.row_snap, snapStrip, false);
        item.setText(snap.getNickName());
        item.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), SnapWatchActivity.class);
            // The sender's id is passed as the channel, so the watch screen plays that sender's
            // snaps.
            intent.putExtra(SnapWatchActivity.EXTRA_CHANNEL, snap.getUserIdT());
            startActivity(intent);
        });
        snapStrip.addView(item);
    }

    @Override
    public void showLoadingBar() {
    }

    @Override
    public void hideLoadingBar() {
    }

    @Override
    public void showNoTimeline() {
        tvNoTimeline.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoTimeline() {
        tvNoTimeline.setVisibility(View.GONE);
    }

    @Override
    public void hideMoreVideoBar() {
    }
}
