/*
 * Replies to a wassup with a photo. It opens the camera at once and again on the camera button,
 * and keeps the latest picture both as a cached file and as a preview. On send it uploads the
 * file, then replies to the "receiver_id" friend with the returned URL and the typed message. The
 * photo field links the camera result to the send button: sending with no photo only shows a
 * prompt. Requests go through the presenter, which is destroyed with the activity.
 */
package me.velritix.dev.wassup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

import me.velritix.dev.R;
import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.util.FileUtil;

import okhttp3.MultipartBody;

/**
 * Answers a wassup with a picture: the camera takes it, a message goes with it, and it is sent to
 * the friend of the "receiver_id" extra.
 */
public class TakePicActivity extends Activity implements ITakePicView {

    /**
     * Tags the camera request so onActivityResult can recognise its answer.
     */
    static final int REQUEST_PICTURE = 1;

    private TakePicPresenter presenter;
    private String receiverId;
    /**
     * Null until a picture comes back; each new picture replaces it.
     */
    private File photo;
    private EditText edtMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_pic);
        presenter = new TakePicPresenter(this);
        receiverId = getIntent().getStringExtra("receiver_id");
        edtMessage = (EditText) findViewById(R.id.take_pic_edt_msg);
        findViewById(R.id.take_pic_btn_camera).setOnClickListener(v -> takePicture());
        findViewById(R.id.take_pic_btn_send).setOnClickListener(v -> {
            if (photo == null) {
                Toast.makeText(this, R.string.take_pic_first, Toast.LENGTH_SHORT).show();
            } else {
                upload(FileUtil.makeMultiPartBody(photo));
            }
        });
        // The camera opens as soon as the screen does.
        takePicture();
    }

    private void takePicture() {
        // No output file is given, so the camera returns only a small bitmap in the result's
        // "data" extra.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a result without extras leaves the earlier photo in place.
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap picture = (Bitmap) data.getExtras().get("data");
            // The current time in milliseconds gives each new picture its own file name.
            photo = FileUtil.saveBitmapToFileCache(this, picture, "wassup_" + System.currentTimeMillis() + ".jpg");
            ((ImageView) findViewById(R.id.take_pic_iv_photo)).setImageBitmap(picture);
        }
    }

    /**
     * Uploads the picture, then replies to the wassup with its URL and the message.
     */
    @Override
    public void upload(MultipartBody.Part photo) {
        // The message is read before the upload starts, so edits made during the upload are not
        // sent.
        String message = edtMessage.getText().toString();
        // The upload carries the user's id, the receiver and the type "wassup". A failed upload
        // shows a toast and keeps the screen open with the photo, so it can be sent again.
        presenter.addSubscription(presenter.uploadPicture(photo, MyInfoDAO.getInstance().getMyUserInfo().getUserIdT(),
                receiverId, "wassup").subscribe(url -> {
            // The reply is requested only once the upload has returned the picture's URL. The
            // screen then closes without waiting on the reply here.
            presenter.sendWassupReply(receiverId, message, url);
            Toast.makeText(this, R.string.wassup_reply_sent, Toast.LENGTH_SHORT).show();
            finish();
        }, e -> Toast.makeText(this, "Upload failed", Toast.LENGTH_SHORT).show()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
