/*
 * Stands in for a view's own accessibility delegate. When the view sends a click or text-change
 * event, the listener is called first with the record and tracker currently held. The event is
 * then forwarded to the wrapped delegate, or to the default behaviour when there is none. The
 * setters swap the record and tracker, so the next event is reported with the latest touch.
 */
package io.draveza.service.main.listener;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import io.draveza.service.main.d.ViewEventListener;
import io.draveza.service.main.e.EventRecord;
import io.draveza.service.main.model.FlowObjectModel;

/**
 * Stands between a touched view and its delegate: the view's next click or text change is
 * reported with the touch that led to it, then handed on.
 */
public class AccessibilityDelegateWrapper extends View.AccessibilityDelegate {

    /**
     * May be null; sendAccessibilityEvent then falls back to the superclass.
     */
    private final View.AccessibilityDelegate delegate;
    private EventRecord record;
    private FlowObjectModel tracker;
    private final ViewEventListener listener;

    public AccessibilityDelegateWrapper(View.AccessibilityDelegate delegate, EventRecord record,
                                        FlowObjectModel tracker, ViewEventListener listener) {
        this.delegate = delegate;
        this.record = record;
        this.tracker = tracker;
        this.listener = listener;
    }

    public void setEventInfo(EventRecord record) {
        this.record = record;
    }

    public void setTracker(FlowObjectModel tracker) {
        this.tracker = tracker;
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        // Only clicks and text changes are reported; every other event type is just forwarded.
        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED
                || eventType == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {
            // The listener runs before the event is forwarded, with the record and tracker as they
            // are at this moment.
            listener.onViewEvent(host, record, tracker, eventType);
        }
        if (delegate != null) {
            delegate.sendAccessibilityEvent(host, eventType);
        } else {
            super.sendAccessibilityEvent(host, eventType);
        }
    }
}
