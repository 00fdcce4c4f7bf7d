package me.velritix.dev.snap.record;

import java.io.File;

import me.velritix.dev.BasePresenter;
import me.velritix.dev.models.Snap;
import me.velritix.dev.net.service.FileService;
import me.velritix.dev.net.service.SnapService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Sends a recorded snap: its thumbnail and video are uploaded, then the snap is sent with their
 * URLs.
 */
public class SnapPresenter extends BasePresenter implements ISnapPresenter {

    private final ISnapView view;
    private final FileService fileService = new FileService();
    private final SnapService snapService = new SnapService();

    public SnapPresenter(ISnapView view) {
        this.view = view;
    }

    @Override
    public Observable<String> uploadThumbnail(Snap snap, File thumbnail) {
        // The snap's title is sent as the room name. Results are delivered on the main thread.
        return fileService.upload(thumbnail, snap.getTitle(), "snapThumbnail")
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The video is uploaded first; the snap goes out only with the video's URL.
     */
    @Override
    public Observable<Void> sendSnap(Snap snap, String videoPath) {
        // Nothing is sent if the upload fails; the error reaches the subscriber.
        return fileService.upload(new File(videoPath), snap.getTitle(), "snap")
                .flatMap(url -> {
                    // This sets the URL on the caller's own Snap object.
                    snap.setUrl(url);
                    return snapService.sendSnap(snap);
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
