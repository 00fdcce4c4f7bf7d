/*
 * Describes one visited page by path with start and end times. isValid accepts an entry only when
 * the path is non-empty and endTime is zero or more, so -1 is rejected.
 */
package io.draveza.service.main.e;

public class PageEntry {
    private String path;
    private long startTime;
    private long endTime;

    public PageEntry(String path, long startTime, long endTime) {
        this.path = path;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getPath() {
        return path;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isValid() {
        return path != null && path.length() > 0 && endTime > -1;
    }
}
