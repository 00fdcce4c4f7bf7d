/*
 * Sends a new wassup or a reply through two Retrofit endpoints that share the
 * /wassup/to/{receiverId} path, POST for a new wassup and PUT for a reply, and returns the raw
 * response body with the request run on the io scheduler.
 */
package me.velritix.dev.net.service;

import com.google.gson.JsonObject;

import me.velritix.dev.net.VelritixRequest;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;
import rx.schedulers.Schedulers;

public class WassupService extends BaseService{

    public interface WassupAPI{
        @POST("/wassup/to/{receiverId}")
        Observable<ResponseBody> sendWassup(@Path("receiverId") String receiverId, @Body VelritixRequest velritixRequest);

        @PUT("/wassup/to/{receiverId}")
        Observable<ResponseBody> reply(@Path("receiverId") String receiverId, @Body VelritixRequest velritixRequest);
    }

    public WassupService() {
        super(WassupAPI.class);
    }

    @Override
    public WassupAPI getAPI() {
        return (WassupAPI) super.getAPI();
    }

    public Observable<ResponseBody> sendWassup(String receiverId){
        // Sends an empty VelritixRequest; the receiver is given only through the path.
        VelritixRequest request = new VelritixRequest.Builder().build();
        return getAPI().sendWassup(receiverId, request).subscribeOn(Schedulers.io()).asObservable();
    }

    public Observable<ResponseBody> reply(String receiverId, String message, String fileUrl){
        JsonObject jsonObject = new JsonObject();
        // The file URL goes under the key "name", so a reply with message "hi" and URL u sends
        // {"name":u,"message":"hi"}.
        jsonObject.addProperty("name", fileUrl);
        jsonObject.addProperty("message", message);

        VelritixRequest request = new VelritixRequest.Builder().setParam(jsonObject.toString()).build();
        return getAPI().reply(receiverId, request).subscribeOn(Schedulers.io()).asObservable();
    }
}
