/*
 * Presenter for sending a picture reply. It creates its own TakePicService and WassupService and
 * returns the upload as an Observable for the caller to subscribe to. It sends replies itself and
 * only prints the server's answer or error.
 */
package me.velritix.dev.wassup;

import java.io.IOException;

import me.velritix.dev.BasePresenter;
import me.velritix.dev.net.service.TakePicService;
import me.velritix.dev.net.service.WassupService;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class TakePicPresenter extends BasePresenter implements ITakePicPresenter {

    private ITakePicView view;

    private TakePicService service;
    private WassupService wassupService;

    public TakePicPresenter(ITakePicView view) {
        this.view = view;

        service = new TakePicService();
        wassupService = new WassupService();
    }

    @Override
    public Observable<String> uploadPicture(MultipartBody.Part image, String senderId, String receiverId, String type) {
        // observeOn only moves the downstream callbacks to the Android main thread; the caller
        // still has to subscribe.
        return service.uploadPicture(image, senderId, receiverId, type).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void sendWassupReply(String senderId, String msg, String imageUrl) {
        // Subscribes at once. onNext reads the body as text, which a ResponseBody allows only
        // once, and failures are printed instead of being passed to the view.
        wassupService.reply(senderId, msg, imageUrl).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                System.out.print(e);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String json = responseBody.string();
                    System.out.print(json);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
