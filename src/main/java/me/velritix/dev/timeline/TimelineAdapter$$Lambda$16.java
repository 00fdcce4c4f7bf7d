/*
 * Forwards a click to TimelineAdapter.onSpinnerDownloadClick with the Room and PopupWindow
 * captured at construction, plus the clicked view. Like the delete-dialog listener, it keeps no
 * ViewHolder, only the final popup and Room references.
 */
package me.velritix.dev.timeline;

import android.view.View;
import android.widget.PopupWindow;

import me.velritix.dev.models.timeline.Room;

final class TimelineAdapter$$Lambda$16 implements View.OnClickListener {
    private final TimelineAdapter adapter;
    private final Room room;
    private final PopupWindow window;

    private TimelineAdapter$$Lambda$16(TimelineAdapter timelineAdapter, Room room, PopupWindow popupWindow) {
        this.adapter = timelineAdapter;
        this.room = room;
        this.window = popupWindow;
    }

    private static View.OnClickListener get$Lambda(TimelineAdapter timelineAdapter, Room room, PopupWindow popupWindow) {
        return new TimelineAdapter$$Lambda$16(timelineAdapter, room, popupWindow);
    }

    /**
     * Two calls with the same Room and window still yield two separate listener objects.
     */
    public static View.OnClickListener lambdaFactory$(TimelineAdapter timelineAdapter, Room room, PopupWindow popupWindow) {
        return new TimelineAdapter$$Lambda$16(timelineAdapter, room, popupWindow);
    }

    @Override
    public void onClick(View view) {
        // Arguments go in the order room, window, view, which puts the Room first, unlike the
        // holder-first row listeners.
        this.adapter.onSpinnerDownloadClick(this.room, this.window, view);
    }
}
