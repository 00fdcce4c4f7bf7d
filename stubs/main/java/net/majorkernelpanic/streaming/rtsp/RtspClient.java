package net.majorkernelpanic.streaming.rtsp;

import net.majorkernelpanic.streaming.Session;

/**
 * Stand-in for libstreaming's RTSP client: publishing needs the media server, which can't be had,
 * so starting only marks the client streaming and starts its session; nothing is sent.
 */
public class RtspClient {

    public static final int TRANSPORT_UDP = 0;

    public interface Callback {
        void onRtspUpdate(int message, Exception exception);
    }

    private Session session;
    private boolean streaming;

    public void setSession(Session session) {
        this.session = session;
    }

    public void setTransportMode(int mode) {
    }

    public void setCredentials(String username, String password) {
    }

    public void setServerAddress(String host, int port) {
    }

    public void setStreamPath(String path) {
    }

    /**
     * The callback is dropped, so unlike libstreaming no RTSP update or error is ever reported.
     */
    public void setCallback(Callback callback) {
    }

    public void startStream() {
        streaming = true;
        session.start();
    }

    public void stopStream() {
        streaming = false;
        if (session != null) {
            session.stop();
        }
    }

    public boolean isStreaming() {
        return streaming;
    }
}
