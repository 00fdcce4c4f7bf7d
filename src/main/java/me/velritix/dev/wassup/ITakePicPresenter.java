/*
 * Contract for a presenter that uploads a picture and sends a reply message.
 */
package me.velritix.dev.wassup;

import okhttp3.MultipartBody;

import rx.Observable;

public interface ITakePicPresenter {

    public Observable<String> uploadPicture(MultipartBody.Part image, String senderId, String receiverId, String type);

    public void sendWassupReply(String senderId, String msg, String imageUrl);
}
