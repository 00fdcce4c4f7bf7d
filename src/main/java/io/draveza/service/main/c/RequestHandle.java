package io.draveza.service.main.c;

/**
 * Handle of a sent request; a synchronous request has already finished and holds none.
 */
public class RequestHandle {
    private final Runnable request;

    public RequestHandle(Runnable request) {
        this.request = request;
    }
}
