/*
 * Callback for a view event that receives the view, its event record, a flow object and an int
 * observe value.
 */
package io.draveza.service.main.d;

import android.view.View;

import io.draveza.service.main.e.EventRecord;
import io.draveza.service.main.model.FlowObjectModel;

public interface ViewEventListener {
    public void onViewEvent(View view, EventRecord record, FlowObjectModel flowObject, int observe);
}
