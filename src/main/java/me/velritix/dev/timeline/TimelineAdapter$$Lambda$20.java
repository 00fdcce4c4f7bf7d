/*
 * Handles a dialog button by calling the static TimelineAdapter.onSpinnerDeleteCancelled with only
 * the captured PopupWindow, the dialog and the button index. No adapter or Room is kept, since the
 * static target needs neither.
 */
package me.velritix.dev.timeline;

import android.content.DialogInterface;
import android.widget.PopupWindow;

final class TimelineAdapter$$Lambda$20 implements DialogInterface.OnClickListener {
    private final PopupWindow window;

    private TimelineAdapter$$Lambda$20(PopupWindow popupWindow) {
        this.window = popupWindow;
    }

    private static DialogInterface.OnClickListener get$Lambda(PopupWindow popupWindow) {
        return new TimelineAdapter$$Lambda$20(popupWindow);
    }

    /**
     * Builds a separate listener per call, each bound to its own popup.
     */
    public static DialogInterface.OnClickListener lambdaFactory$(PopupWindow popupWindow) {
        return new TimelineAdapter$$Lambda$20(popupWindow);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The button index is forwarded as given, with no check here.
        TimelineAdapter.onSpinnerDeleteCancelled(this.window, dialogInterface, which);
    }
}
