/*
 * Records a video snap and then sends it or saves it to the gallery, swapping fragments inside
 * R.id.container. onCreate picks a capture fragment by API level and registers a stop-recording
 * callback that builds the end screen, caches a thumbnail and wires the retake, send and save
 * listeners. The snap object is created once with the activity and filled in only when sending.
 * Sending uploads the thumbnail first and then the video. Saving copies the recording into the
 * public DCIM folder.
 */
package me.velritix.dev.snap.record;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import me.velritix.dev.R;
import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.models.Snap;
import me.velritix.dev.util.FileUtil;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class SnapActivity extends Activity implements ISnapView {

    private ISnapPresenter presenter;

    private Camera2VideoFragment snapRecordFragment;
    private ISnapCapture snapCaptureFragment;
    private Camera2VideoLegacyFragment snapRecordLegacyFragment;
    private EndSnapFragment endSnapFragment;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    private String snapFilePath;
    /**
     * Created at construction, before onCreate, so MyInfoDAO is read at that point; its title also
     * names the cached thumbnail file.
     */
    private Snap snap = generateSnap();
    private File thumbnailFile;

    private String generateTitle() {
        // Joins the user id and the current epoch millis, e.g. id 42 at millis 1234 gives
        // "42_1234".
        return MyInfoDAO.getInstance().getMyUserInfo().getUserIdT() + "_" + System.currentTimeMillis();
    }

    private Snap generateSnap() {
        Snap snap = new Snap();
        snap.setTitle(generateTitle());
        return snap;

    }

    /**
     * Besides returning the fragment, this fills the matching version-specific field; the
     * pre-Lollipop branch of showCaptureView reads snapRecordLegacyFragment, so this has to run
     * first.
     */
    public ISnapCapture getSnapCaptureFragmentByVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            snapRecordFragment = Camera2VideoFragment.newInstance();
            return snapRecordFragment;
        } else {
            snapRecordLegacyFragment = Camera2VideoLegacyFragment.newInstance();
            return snapRecordLegacyFragment;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        presenter = new SnapPresenter(this);

        snapCaptureFragment = getSnapCaptureFragmentByVersion();

        // Receives the absolute path of the finished recording; each take creates a new end
        // fragment.
        snapCaptureFragment.setOnStopRecording((absPath) -> {

            this.snapFilePath = absPath;
            // move to end snap fragment
            this.endSnapFragment = EndSnapFragment.newInstance(snapFilePath);
            showEndSnapView();
            // Retake puts the same capture fragment instance back into the container.
            endSnapFragment.setOnRetakeListener(() -> {
                showCaptureView();
            });

            //Get thumbnail and save it to the file cache
            try {
                // Any Throwable from making or saving the thumbnail is caught so the end screen
                // still works; thumbnailFile then keeps its earlier value, or null if none was
                // set.
                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(snapFilePath, MediaStore.Images.Thumbnails.MICRO_KIND);
                thumbnailFile = FileUtil.saveBitmapToFileCache(this, bmThumbnail, snap.getTitle());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }


            endSnapFragment.setOnSendClickListener((msg) -> {


                // concatMap waits for the thumbnail URL before calling sendSnap, so the snap
                // carries its thumbnail URL and the message entered on the end screen.
                presenter.uploadThumbnail(snap, thumbnailFile)
                        .concatMap(new Func1<String, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(String url) {
                                // The screen closes as soon as the thumbnail URL arrives, while
                                // the video send continues in this subscription.
                                finish();
                                snap.setProfileUrl(MyInfoDAO.getInstance().getMyUserInfo().getProfilePicUrl());
                                snap.setNickName(MyInfoDAO.getInstance().getNickName());
                                snap.setMsg(msg);
                                snap.setThumbnailUrl(url);
                                return presenter.sendSnap(snap, snapFilePath);
                            }
                        })
                        .subscribe(new Subscriber<Void>() {
                            @Override
                            public void onCompleted() {
                                // Once both uploads complete, a local broadcast with action "snap"
                                // carries the Snap as an extra.
                                Intent intent = new Intent("snap");
                                intent.putExtra("snap", snap);
                                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Covers a failure in either the thumbnail upload or the snap
                                // send.
                                showErrorMessage("Upload failed");

                            }

                            @Override
                            public void onNext(Void aVoid) {
                            }
                        });

            });
            endSnapFragment.setOnSaveClickListener(() -> {

                // Uri.parse then getPath turns either a plain path or a file URI into a filesystem
                // path.
                File fromFile = new File(Uri.parse(snapFilePath).getPath());
                // Named by current epoch millis, e.g. 1234.mp4 directly under DCIM.
                File toFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + System.currentTimeMillis() + ".mp4");

                // A failed copy says so and stays on the screen; only a saved file is scanned.
                try {
                    copy(fromFile, toFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    showErrorMessage("Saving failed");
                    return;
                }
                // Asks the media scanner to index the new file so it appears in the gallery.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(toFile));
                sendBroadcast(intent);

                Toast.makeText(this, toFile.getName() + " is saved", Toast.LENGTH_SHORT).show();
                finish();
            });

        });

        // On recreation the fragment manager restores the previous fragment without its listeners,
        // so the new capture fragment, which has them, takes its place.
        showCaptureView();
    }

    /**
     * Copies src to dst in one channel transfer from position 0 over the source's full size,
     * creating or overwriting dst.
     */
    public void copy(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src.getAbsoluteFile());
        FileOutputStream outStream = new FileOutputStream(dst.getAbsoluteFile());
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        inChannel.transferTo(0, inChannel.size(), outChannel);
        inStream.close();
        outStream.close();
    }

    //LifeCycle
    @Override
    protected void onResume() {
        super.onResume();
        // A CompositeSubscription stays unsubscribed after onPause, so each resume needs a fresh
        // one.
        subscriptions = new CompositeSubscription();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (subscriptions != null) subscriptions.unsubscribe();
    }

    @Override
    public void showCaptureView() {
        // Both branches show the same instance, since snapCaptureFragment was assigned from the
        // version-specific field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getFragmentManager().beginTransaction().replace(R.id.container, (Fragment) this.snapCaptureFragment).commit();
        } else {
            getFragmentManager().beginTransaction().replace(R.id.container, this.snapRecordLegacyFragment).commit();
        }
    }

    @Override
    public void showEndSnapView() {
        // endSnapFragment is only assigned in the stop-recording callback, so this runs only after
        // a recording stops.
        getFragmentManager().beginTransaction().replace(R.id.container, this.endSnapFragment).commit();
    }

    @Override
    public void showErrorMessage(String errMsg) {
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
    }
}
