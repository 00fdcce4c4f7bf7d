/*
 * Forwards a click to TimelineAdapter.showSpinnerDeleteDialog, carrying the Room and PopupWindow
 * this listener was built with. It holds no ViewHolder, so the adapter gets only the Room, the
 * popup and the clicked view. The same Room and PopupWindow pair is what the delete confirm and
 * cancel handlers in this package capture.
 */
package me.velritix.dev.timeline;

import android.view.View;
import android.widget.PopupWindow;

import me.velritix.dev.models.timeline.Room;

final class TimelineAdapter$$Lambda$15 implements View.OnClickListener {
    private final TimelineAdapter adapter;
    private final Room room;
    private final PopupWindow window;

    private TimelineAdapter$$Lambda$15(TimelineAdapter timelineAdapter, Room room, PopupWindow popupWindow) {
        this.adapter = timelineAdapter;
        this.room = room;
        this.window = popupWindow;
    }

    private static View.OnClickListener get$Lambda(TimelineAdapter timelineAdapter, Room room, PopupWindow popupWindow) {
        return new TimelineAdapter$$Lambda$15(timelineAdapter, room, popupWindow);
    }

    /**
     * Returns a fresh instance per call, so each popup gets a listener bound to its own Room.
     */
    public static View.OnClickListener lambdaFactory$(TimelineAdapter timelineAdapter, Room room, PopupWindow popupWindow) {
        return new TimelineAdapter$$Lambda$15(timelineAdapter, room, popupWindow);
    }

    @Override
    public void onClick(View view) {
        this.adapter.showSpinnerDeleteDialog(this.room, this.window, view);
    }
}
