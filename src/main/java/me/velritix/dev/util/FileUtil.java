/*
 * Turns files into multipart upload parts and writes bitmaps as JPEG files under the app's
 * external files directory.
 */
package me.velritix.dev.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileUtil {

    /**
     * Wraps the whole file as the form field "file", with the file's own name as the upload
     * filename.
     */
    public static MultipartBody.Part makeMultiPartBody(File originalFile) {
        RequestBody photo = RequestBody.create(MediaType.parse("multipart/form-data"), originalFile);
        return MultipartBody.Part.createFormData("file", originalFile.getName(), photo);
    }

    /**
     * Any exception is only printed and the File is still returned, so a caller can receive a file
     * that is empty or was never created. An existing file is overwritten, because createNewFile
     * leaves it in place and FileOutputStream truncates it.
     */
    public static File saveBitmapToFileCache (Context context, Bitmap bitmap, String strFilePath) {
        File fileCacheItem = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/" + strFilePath);
        OutputStream out = null;

        try {
            fileCacheItem.createNewFile();
            out = new FileOutputStream(fileCacheItem);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return fileCacheItem;
    }
}
