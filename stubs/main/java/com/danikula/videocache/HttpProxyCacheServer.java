package com.danikula.videocache;

import android.content.Context;

/**
 * Stand-in for the videocache proxy: nothing is cached here, so a video's URL is handed back as
 * it is given.
 */
public class HttpProxyCacheServer {

    /**
     * No local proxy server starts here, unlike the library's, which serves cached video from the
     * device.
     */
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
