/*
 * Handles a dialog button by calling the static TimelineAdapter.onSpinnerDeleteCancelled with the
 * captured PopupWindow, the dialog and the button index. It captures no adapter and no Room,
 * because the target method is static and takes only the window.
 */
package me.velritix.dev.timeline;

import android.content.DialogInterface;
import android.widget.PopupWindow;

final class TimelineAdapter$$Lambda$18 implements DialogInterface.OnClickListener {
    private final PopupWindow window;

    private TimelineAdapter$$Lambda$18(PopupWindow popupWindow) {
        this.window = popupWindow;
    }

    private static DialogInterface.OnClickListener get$Lambda(PopupWindow popupWindow) {
        return new TimelineAdapter$$Lambda$18(popupWindow);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(PopupWindow popupWindow) {
        return new TimelineAdapter$$Lambda$18(popupWindow);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The dialog and which values arrive from the platform and are forwarded without
        // inspection.
        TimelineAdapter.onSpinnerDeleteCancelled(this.window, dialogInterface, which);
    }
}
