/*
 * Orders Room objects by delegating each comparison to TimelineAdapter.compareNewestFirst through
 * a single stateless instance.
 */
package me.velritix.dev.timeline;

import java.util.Comparator;

import me.velritix.dev.models.timeline.Room;

final class TimelineAdapter$$Lambda$2 implements Comparator {
    private static final TimelineAdapter$$Lambda$2 instance = new TimelineAdapter$$Lambda$2();

    private TimelineAdapter$$Lambda$2() {
    }

    public static Comparator lambdaFactory$() {
        // Always hands back the one static instance; it has no fields, so sharing it across sorts
        // cannot affect the results.
        return instance;
    }

    @Override
    public int compare(Object first, Object second) {
        // Both arguments are cast to Room, so comparing any other type throws ClassCastException.
        return TimelineAdapter.compareNewestFirst((Room) first, (Room) second);
    }
}
