package net.majorkernelpanic.streaming.video;

/**
 * Stand-in for libstreaming's video quality.
 */
public class VideoQuality {
    public static final VideoQuality HD_VIDEO_QUALITY = new VideoQuality(1280, 720, 30, 2000000);

    public final int resX;
    public final int resY;
    public final int framerate;
    public final int bitrate;

    public VideoQuality(int resX, int resY, int framerate, int bitrate) {
        this.resX = resX;
        this.resY = resY;
        this.framerate = framerate;
        this.bitrate = bitrate;
    }
}
