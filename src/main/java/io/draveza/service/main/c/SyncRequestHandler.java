/*
 * Sends an HTTP request synchronously. It adds the Content-Type header when one is given, switches
 * the response handler into synchronous mode, builds the request runnable through the inherited
 * createRequest and runs it on the caller's thread before returning.
 */
package io.draveza.service.main.c;

import android.content.Context;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class SyncRequestHandler extends HttpRequester {
    public SyncRequestHandler() {
        super(false, 80, 443);
    }

    @Override
    protected RequestHandle sendRequest(DefaultHttpClient client,
                            HttpContext httpContext, HttpUriRequest uriRequest,
                            String contentType, HttpResponseHandler responseHandler,
                            Context context) {
        if (contentType != null) {
            uriRequest.addHeader("Content-Type", contentType);
        }

        // This is set before the runnable is built and run, so the handler is already in
        // synchronous mode while the request executes.
        responseHandler.setSynchronousMode(true);
        Runnable request = createRequest(client, httpContext, uriRequest,
                contentType, responseHandler, context);

        // Runs the request directly on the calling thread
        request.run();
        // The request has already finished by this point, so the returned handle wraps no request
        // object.
        return new RequestHandle(null);
    }
}
