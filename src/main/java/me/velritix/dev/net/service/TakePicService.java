/*
 * Uploads a picture as a multipart POST to /files and yields the URL the server reports for it.
 * uploadPicture runs the request on the io scheduler when subscribed, reads the response body as a
 * string and extracts result.uploadUrl through parseUrl. Errors from the request, from reading the
 * body or from parsing are all passed to the caller's onError. userId, roomName and fileType
 * travel as query parameters beside the file part.
 */
package me.velritix.dev.net.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 사진 업로드에 사용
 */

public class TakePicService extends BaseService {

    public interface TakePicAPI{
        @Multipart
        @POST("/files")
        Observable<ResponseBody> uploadPic(@Part MultipartBody.Part req,
                                           @Query("userId") String userId,
                                           @Query("roomName") String roomName,
                                           @Query("fileType") String fileType);

    }

    public TakePicService() {
        super(TakePicAPI.class);
    }

    @Override
    public TakePicAPI getAPI() {
        return (TakePicAPI) super.getAPI();
    }

    public Observable<String> uploadPicture(final MultipartBody.Part file,
                                            final String userId,
                                            final String roomName,
                                            final String fileType){
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                getAPI().uploadPic(file, userId, roomName, fileType)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The body can be read only once, so it is turned into a string a
                            // single time and handed to the parser.
                            String url = parseUrl(responseBody.string());
                            subscriber.onNext(url);
                        } catch (Exception e) {
                            // A parse or read failure reaches the caller as an error.
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                });
            }
        });
    }


    /**
     * A body of the form {"result":{"uploadUrl": U}} yields U; a missing object or field throws,
     * and onNext catches that.
     */
    private String parseUrl(String result){
        JsonElement element = new JsonParser().parse(result);
        return element.getAsJsonObject().getAsJsonObject("result")
                .getAsJsonPrimitive("uploadUrl").getAsString();
    }
}
