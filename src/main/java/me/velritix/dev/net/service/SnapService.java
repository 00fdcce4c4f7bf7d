package me.velritix.dev.net.service;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.velritix.dev.models.Snap;
import me.velritix.dev.net.VelritixRequest;
import me.velritix.dev.net.VelritixResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Snaps: the ones a user may see, and sending one.
 */
public class SnapService extends BaseService {

    public interface SnapAPI {
        @GET("/snaps/{userId}")
        Observable<VelritixResponse> loadUrls(@Path("userId") String userId);

        @POST("/snaps")
        Observable<VelritixResponse> sendSnap(@Body VelritixRequest request);
    }

    public SnapService() {
        super(SnapAPI.class);
    }

    @Override
    public SnapAPI getAPI() {
        return (SnapAPI) super.getAPI();
    }

    /**
     * For the signed-in user, the snaps of the user and their friends; for a friend, that
     * friend's own snaps. Newest first.
     */
    public Observable<List<Snap>> loadUrls(String userId) {
        return getAPI().loadUrls(userId)
                .map(response -> {
                    // The snaps arrive as JSON text in param. Null or empty text parses to null,
                    // which becomes an empty list, so callers never get null.
                    List<Snap> snaps = new Gson().fromJson(response.getParam(), new com.google.gson.reflect.TypeToken<List<Snap>>() {
                    }.getType());
                    return snaps != null ? snaps : new ArrayList<Snap>();
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends the snap, whose video and thumbnail are already uploaded, to the user's friends.
     */
    public Observable<Void> sendSnap(Snap snap) {
        // Only param is set, holding the snap as JSON text. The action and the sender's ids stay
        // unset.
        VelritixRequest request = new VelritixRequest.Builder().setParam(new Gson().toJson(snap)).build();
        // The answer's body is dropped. On success this emits a single null; a failure arrives as
        // onError.
        return getAPI().sendSnap(request).map(response -> (Void) null).subscribeOn(Schedulers.io());
    }
}
