/*
 * Posts an entity through a new DefaultHttpClient made for that one call, with the http and https
 * schemes registered on the ports given to the constructor. The request, the client and a new
 * context then go to the subclass's sendRequest, which decides where and when the work runs. The
 * Runnable from createRequest does that work: it executes the request, reads the whole body,
 * reports to the handler's sendResponse and shuts the client down.
 */
package io.draveza.service.main.c;

import android.content.Context;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Sends requests with Apache's http client; subclasses decide how a request is run.
 */
@SuppressWarnings("deprecation")
public abstract class HttpRequester {

    /**
     * Shared by every requester; each error goes to Android's Log.e under the tag given.
     */
    public static final RequestLog log = new RequestLog();

    private final boolean fixNoHttpResponseException;
    private final int httpPort;
    private final int httpsPort;

    public HttpRequester(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
        this.fixNoHttpResponseException = fixNoHttpResponseException;
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
    }

    /**
     * Posts the entity to the url.
     */
    public RequestHandle post(Context context, String url, HttpEntity entity, String contentType,
                              HttpResponseHandler responseHandler) {
        HttpPost request = new HttpPost(url);
        request.setEntity(entity);
        // A new client for each post; the runnable from createRequest shuts its connection manager
        // down after the one request.
        DefaultHttpClient client = new DefaultHttpClient();
        client.getConnectionManager().getSchemeRegistry()
                .register(new Scheme("http", PlainSocketFactory.getSocketFactory(), httpPort));
        // The flag picks the system SSLSocketFactory; otherwise SSLSocketFactory.getSocketFactory
        // is used.
        client.getConnectionManager().getSchemeRegistry()
                .register(new Scheme("https", fixNoHttpResponseException
                        ? SSLSocketFactory.getSystemSocketFactory()
                        : SSLSocketFactory.getSocketFactory(), httpsPort));
        return sendRequest(client, new BasicHttpContext(), request, contentType, responseHandler, context);
    }

    /**
     * Gets the finished client, context and request from post and returns the handle the caller
     * receives.
     */
    protected abstract RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
                                                 HttpUriRequest uriRequest, String contentType,
                                                 HttpResponseHandler responseHandler, Context context);

    /**
     * A runnable that executes the request and hands its outcome to the handler.
     */
    protected Runnable createRequest(final DefaultHttpClient client, final HttpContext httpContext,
                                     final HttpUriRequest uriRequest, String contentType,
                                     final HttpResponseHandler responseHandler, Context context) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = client.execute(uriRequest, httpContext);
                    // A response with no entity gives a null body; otherwise EntityUtils reads the
                    // whole body into memory, which also consumes the entity.
                    byte[] body = response.getEntity() == null ? null : EntityUtils.toByteArray(response.getEntity());
                    responseHandler.sendResponse(response.getStatusLine().getStatusCode(),
                            response.getAllHeaders(), body, null);
                } catch (Exception e) {
                    // Any failure is reported with status 0, null headers and body, and the
                    // exception, so ResponseCallback treats it as a failure.
                    log.error("HttpRequester", "request failed: " + uriRequest.getURI(), e);
                    responseHandler.sendResponse(0, null, null, e);
                } finally {
                    // Runs on success and on failure alike, releasing the connections; the client
                    // can't be used again afterwards.
                    client.getConnectionManager().shutdown();
                }
            }
        };
    }

    public static class RequestLog {
        public void error(String tag, String message, Throwable error) {
            Log.e(tag, message, error);
        }
    }
}
