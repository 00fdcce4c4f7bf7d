/*
 * Builds a popup for a friend's status change. "Wassup" sends a wassup to the notification's
 * friend through WassupService, and "Close" dismisses the popup. The send is subscribed with empty
 * callbacks, so neither its success nor its failure reaches the user. showCustomToast builds a
 * centered toast with white text from the result_toast layout.
 */
package me.velritix.dev.noti.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import me.velritix.dev.R;
import me.velritix.dev.models.Notification;
import me.velritix.dev.net.service.WassupService;

import okhttp3.ResponseBody;

import rx.Subscriber;

public class StatusChangeDialog extends BaseNotiDialog {

    /**
     * This field is set after the base constructor's generateDialog call, but it is only read on a
     * button click, by which time it is set.
     */
    private WassupService wassupService = new WassupService();

    public StatusChangeDialog(Context context, Notification model) {
        super(context, model);
    }

    /**
     * Inflates result_toast with no parent, colors both text views white and writes nickName
     * followed by ", wassup?", so "abc" shows "abc, wassup?". The duration is handed straight to
     * Toast.setDuration.
     */
    private void showCustomToast(String nickName, int duration) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.result_toast,null);
        TextView tvSent = (TextView) layout.findViewById(R.id.tv_sent);
        TextView text = (TextView) layout.findViewById(R.id.text);
        tvSent.setTextColor(Color.WHITE);
        text.setTextColor(Color.WHITE);
        text.setText(nickName+", wassup?");

        Toast toast = new Toast(context);
        // Gravity.CENTER with zero offsets places the toast in the middle of the screen instead of
        // its default position near the bottom.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    @Override
    protected AlertDialog generateDialog() {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage(pushModel.getMessage());
        dialogBuilder.setPositiveButton("Wassup", (dialog, which) -> {
            // The target is the notification's friend id, and subscribe() is what starts the
            // request.
            wassupService.sendWassup(pushModel.getFriendId()).subscribe(new Subscriber<ResponseBody>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(ResponseBody responseBody) {
                }
            });
        });
        dialogBuilder.setNegativeButton("Close", (dialog, which) -> {
            dialog.dismiss();
        });
        return dialogBuilder.create();
    }
}
