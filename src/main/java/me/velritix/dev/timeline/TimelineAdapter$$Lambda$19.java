/*
 * Handles a dialog button by calling TimelineAdapter.onSpinnerDeleteConfirmed with the captured
 * Room and PopupWindow, then the dialog and button index. It has the same captures and target as
 * TimelineAdapter$$Lambda$17, so either one can serve as the confirm action on a delete dialog.
 */
package me.velritix.dev.timeline;

import android.content.DialogInterface;
import android.widget.PopupWindow;

import me.velritix.dev.models.timeline.Room;

final class TimelineAdapter$$Lambda$19 implements DialogInterface.OnClickListener {
    private final TimelineAdapter adapter;
    private final Room room;
    private final PopupWindow window;

    private TimelineAdapter$$Lambda$19(TimelineAdapter timelineAdapter, Room room, PopupWindow popupWindow) {
        this.adapter = timelineAdapter;
        this.room = room;
        this.window = popupWindow;
    }

    private static DialogInterface.OnClickListener get$Lambda(TimelineAdapter timelineAdapter, Room room, PopupWindow popupWindow) {
        return new TimelineAdapter$$Lambda$19(timelineAdapter, room, popupWindow);
    }

    /**
     * Returns a new listener per call; the Room and window it holds cannot change afterward.
     */
    public static DialogInterface.OnClickListener lambdaFactory$(TimelineAdapter timelineAdapter, Room room, PopupWindow popupWindow) {
        return new TimelineAdapter$$Lambda$19(timelineAdapter, room, popupWindow);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The which value is handed over untouched, so any choice between buttons happens in
        // onSpinnerDeleteConfirmed.
        this.adapter.onSpinnerDeleteConfirmed(this.room, this.window, dialogInterface, which);
    }
}
