/*
 * Handles a dialog button by calling TimelineAdapter.onSpinnerDeleteConfirmed with the captured
 * Room and PopupWindow, followed by the dialog and button index from the platform. It implements
 * DialogInterface.OnClickListener rather than View.OnClickListener, so it attaches to a dialog
 * button, not to a view.
 */
package me.velritix.dev.timeline;

import android.content.DialogInterface;
import android.widget.PopupWindow;

import me.velritix.dev.models.timeline.Room;

final class TimelineAdapter$$Lambda$17 implements DialogInterface.OnClickListener {
    private final TimelineAdapter adapter;
    private final Room room;
    private final PopupWindow window;

    private TimelineAdapter$$Lambda$17(TimelineAdapter timelineAdapter, Room room, PopupWindow popupWindow) {
        this.adapter = timelineAdapter;
        this.room = room;
        this.window = popupWindow;
    }

    private static DialogInterface.OnClickListener get$Lambda(TimelineAdapter timelineAdapter, Room room, PopupWindow popupWindow) {
        return new TimelineAdapter$$Lambda$17(timelineAdapter, room, popupWindow);
    }

    /**
     * Creates a new listener for every dialog, each holding its own Room and window.
     */
    public static DialogInterface.OnClickListener lambdaFactory$(TimelineAdapter timelineAdapter, Room room, PopupWindow popupWindow) {
        return new TimelineAdapter$$Lambda$17(timelineAdapter, room, popupWindow);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The which index is passed on as received; nothing here checks which button fired, so
        // that decision is left to onSpinnerDeleteConfirmed.
        this.adapter.onSpinnerDeleteConfirmed(this.room, this.window, dialogInterface, which);
    }
}
