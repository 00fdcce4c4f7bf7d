/*
 * Contract for a view that receives a photo part to upload.
 */
package me.velritix.dev.wassup;

import okhttp3.MultipartBody;

public interface ITakePicView {

    public void upload(MultipartBody.Part photo);
}
