package io.draveza.service.main.c;

import org.apache.http.Header;

/**
 * Receives the outcome of a request: its status, headers and body, or the error that stopped it.
 */
public interface HttpResponseHandler {
    void setSynchronousMode(boolean sync);

    void sendResponse(int statusCode, Header[] headers, byte[] body, Throwable error);
}
