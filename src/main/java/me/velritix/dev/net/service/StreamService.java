/*
 * Starts, ends and watches a streaming room by sending the Room as JSON to /streams. Each public
 * method serialises the Room with a fresh Gson and returns the Retrofit Observable directly, so no
 * scheduling or response handling happens here and callers must subscribe and interpret the
 * VelritixResponse themselves.
 */
package me.velritix.dev.net.service;

import com.google.gson.Gson;

import me.velritix.dev.models.timeline.Room;
import me.velritix.dev.net.VelritixRequest;
import me.velritix.dev.net.VelritixResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 스트리밍 서비스
 */

public class StreamService extends BaseService {

    /**
     * Each call sends the Room serialised as JSON inside a VelritixRequest param.
     */
    public interface StreamAPI {
        /**
         * The POST to /streams starts a stream and the PUT ends one; both carry the same request
         * shape.
         */
        @POST("/streams")
        Observable<VelritixResponse> startStream(@Body VelritixRequest room);

        @PUT("/streams")
        Observable<VelritixResponse> endStream(@Body VelritixRequest room);

        /**
         * A GET carries no body, so the room goes as the "param" query value.
         */
        @GET("/streams")
        Observable<VelritixResponse> watch(@Query("param") String room);
    }

    public StreamService() {
        super(StreamAPI.class);
    }

    @Override
    public StreamAPI getAPI() {
        return (StreamAPI) super.getAPI();
    }

    public Observable<VelritixResponse> endStream(Room room){
        VelritixRequest req = new VelritixRequest.Builder()
                .setParam(new Gson().toJson(room))
                .build();
        // asObservable hides the Retrofit Observable's own type from callers.
        return getAPI().endStream(req).asObservable();
    }

    public Observable<VelritixResponse> startStream(Room room){
        VelritixRequest req = new VelritixRequest.Builder()
                .setParam(new Gson().toJson(room))
                .build();
        return getAPI().startStream(req).asObservable();
    }

    public Observable<VelritixResponse> watch(Room room){
        // The JSON goes into the query string, so it is URL-encoded as the param value.
        return getAPI().watch(new Gson().toJson(room)).asObservable();
    }
}
