/*
 * Wraps a Retrofit multipart upload endpoint. upload builds the file part and tags it with the
 * signed-in user's userIdT, the room name and the file type. It runs on the io scheduler and maps
 * the JSON answer to the file's URL through uploadUrl. uploadThumbnail starts that chain and only
 * reports errors.
 */
package me.velritix.dev.net.service;

import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.JsonParser;

import java.io.File;

import me.velritix.dev.models.MyInfoDAO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Uploads files (POST /files); the answer's result.uploadUrl is where the file can be fetched.
 */
public class FileService extends BaseService {

    public interface FileAPI {
        @Multipart
        @POST("/files")
        Observable<ResponseBody> upload(@Part MultipartBody.Part file, @Query("userId") String userId,
                                        @Query("roomName") String roomName, @Query("fileType") String fileType);
    }

    public FileService() {
        super(FileAPI.class);
    }

    @Override
    public FileAPI getAPI() {
        return (FileAPI) super.getAPI();
    }

    /**
     * @return the uploaded file's URL
     */
    public Observable<String> upload(File file, String roomName, String fileType) {
        // The form field is named "file", and the part keeps the file's own name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), file));
        // Needs a stored profile, because the userIdT comes from MyInfoDAO; nothing is sent until
        // something subscribes.
        return getAPI().upload(part, MyInfoDAO.getInstance().getMyUserInfo().getUserIdT(), roomName, fileType)
                .map(FileService::uploadUrl)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The URL an answer of POST /files gives the uploaded file.
     */
    public static String uploadUrl(ResponseBody body) {
        try {
            // Expects a body shaped like {"result":{"uploadUrl":...}}. body.string() reads the
            // body and closes it, so it can be read only once.
            return new JsonParser().parse(body.string()).getAsJsonObject()
                    .getAsJsonObject("result").get("uploadUrl").getAsString();
        } catch (java.io.IOException e) {
            // Wrapped as unchecked so it can be thrown inside map, where RxJava turns it into
            // onError.
            throw new RuntimeException(e);
        }
    }

    /**
     * Uploads a live room's thumbnail in the background.
     */
    public void uploadThumbnail(File file, String roomName) {
        // The URL is discarded; failures go to FirebaseCrash rather than back to the caller.
        upload(file, roomName, "thumbnail").subscribe(url -> { }, FirebaseCrash::report);
    }
}
