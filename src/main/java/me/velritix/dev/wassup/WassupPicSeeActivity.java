/*
 * Full-screen viewer for a received picture message. onCreate binds the views and shows a progress
 * dialog. It then reads the image path, sender id and message from the launching intent and lets
 * Glide load the image, closing the dialog once it is ready. The reply button opens a chooser that
 * leads either to TakePicActivity, addressed to the sender, or to a second dialog for sharing a
 * live stream.
 */
package me.velritix.dev.wassup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import me.velritix.dev.MainActivity;
import me.velritix.dev.R;
import me.velritix.dev.broadcast.ui.BroadcastActivity;

public class WassupPicSeeActivity extends Activity {
    @BindView(R.id.iv_wassup_pic)
    ImageView pic;
    @BindView(R.id.tv_wassup_reply_msg)
    TextView wassupMsg;
    @BindView(R.id.ll_wassup_send)
    LinearLayout llWassupMsgWrapper;
    @BindView(R.id.ll_wassup_close)
    LinearLayout llWassupClose;
    @BindView(R.id.ll_wassup_re)
    LinearLayout llWassupReply;

    /**
     * Shown at the start of onCreate and dismissed only from the Glide listener once the image is
     * ready.
     */
    private ACProgressFlower dialog;
    private String imgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wassup_pic_see);
        // Must follow setContentView, since binding looks the views up in the inflated layout, and
        // must come before any use of the bound fields below.
        ButterKnife.bind(this);

        llWassupClose.setOnClickListener(view -> {
            finish();
        });
        dialog = new ACProgressFlower.Builder(this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();

        String message;
        Intent intent = getIntent();
        // With no intent, only the close button and the progress dialog are set up; the reply
        // button gets no listener and no image is loaded.
        if (intent != null) {
            imgPath = intent.getStringExtra("img_path");
            String senderId = intent.getStringExtra("sender_id");
            message = intent.getStringExtra("msg");

            // The message row is made visible only for a non-empty message; otherwise it keeps the
            // visibility the layout gives it.
            if (!TextUtils.isEmpty(message)) {
                llWassupMsgWrapper.setVisibility(View.VISIBLE);
                wassupMsg.setTextColor(Color.WHITE);
                wassupMsg.setText(message);
            }

            // The chooser is titled with the received message. Its first item passes the sender's
            // id on as the receiver of the new picture, and its second builds and shows the
            // live-stream dialog.
            llWassupReply.setOnClickListener(view -> {
                CharSequence[] items = {"A Picture", "A Live stream", "Not now"};
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(message)
                        .setItems(items, (dialog, which) -> {
                            switch (which) {
                                case 0:
                                    moveTakePicActivity(senderId);
                                    break;
                                case 1: {
                                    dialog.dismiss();
                                    AlertDialog replyDialog = generateReplyDialog();
                                    replyDialog.show();
                                }
                                case 3: {
                                    dialog.dismiss();
                                }
                                break;
                            }
                        }).show();
            });

            // Returning false from both callbacks leaves Glide's normal handling in place, so the
            // image is still set on pic; the progress dialog closes only on success.
            if (!TextUtils.isEmpty(imgPath)) {
                Glide.with(this)
                        .load(imgPath)
                        .centerCrop()
                        .crossFade()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                dialog.dismiss();
                                return false;
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(pic);
            }
        }
    }

    /**
     * Starts TakePicActivity with the given id under the extra key receiver_id and leaves this
     * activity open beneath it.
     */
    private void moveTakePicActivity(String receiverId) {
        Intent replyIntent = new Intent(this, TakePicActivity.class);
        replyIntent.putExtra("receiver_id", receiverId);
        startActivity(replyIntent);
    }

    /**
     * Only builds the dialog, and the caller shows it. The first item starts BroadcastActivity on
     * top of this screen. The second selects the first tab of MainActivity's static tabLayout and
     * closes this screen, which relies on that field having been set. The third only dismisses.
     */
    private AlertDialog generateReplyDialog() {
        CharSequence[] liveItems = {"All my friends", "Select friends", "Cancel"};
        AlertDialog.Builder liveDialog = new AlertDialog.Builder(this);
        liveDialog.setTitle("Share a live stream with : ")
                .setItems(liveItems, (dialog, which) -> {
                    switch (which) {
                        case 0: {
                            Intent broadcastIntent = new Intent(this, BroadcastActivity.class);
                            startActivity(broadcastIntent);
                        }
                        break;
                        case 1: {
                            dialog.dismiss();
                            TabLayout.Tab tab = MainActivity.tabLayout.getTabAt(0);
                            tab.select();
                            finish();
                        }
                        break;
                        case 2: {
                            dialog.dismiss();
                        }
                        break;
                    }
                });
        return liveDialog.create();
    }
}
