/*
 * Receives every outcome through sendResponse and picks onSuccess or onFailure. setSynchronousMode
 * must be called first, because it fixes the thread the callbacks run on: the thread that called
 * sendResponse, or the looper of the thread that set the mode.
 */
package io.draveza.service.main.c;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

/**
 * Splits a response into success (2xx) and failure; in asynchronous mode the callbacks run on the
 * caller's looper.
 */
public abstract class ResponseCallback implements HttpResponseHandler {
    private String charset = "UTF-8";
    private boolean synchronous;
    private Handler handler;

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getCharset() {
        return charset;
    }

    @Override
    public void setSynchronousMode(boolean sync) {
        synchronous = sync;
        // The Handler binds to the calling thread's looper. A thread with no looper gets none, and
        // callbacks then run inline on the thread that reports the response.
        handler = sync || Looper.myLooper() == null ? null : new Handler();
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    @Override
    public void sendResponse(final int statusCode, final Header[] headers, final byte[] body, final Throwable error) {
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                // Success needs no error and a status from 200 to 299. For example, 304 goes to
                // onFailure with a null error, and status 0 from a failed request goes to
                // onFailure with its exception.
                if (error == null && statusCode >= 200 && statusCode < 300) {
                    onSuccess(statusCode, headers, body);
                } else {
                    onFailure(statusCode, headers, body, error);
                }
            }
        };
        if (synchronous || handler == null) {
            callback.run();
        } else {
            handler.post(callback);
        }
    }
}
