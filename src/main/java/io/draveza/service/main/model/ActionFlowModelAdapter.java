/*
 * Writes one ActionFlowModel as JSON, adding the braces only when writeStartAndEnd is true so a
 * caller can nest it. Type and time come first, then the touch point, the label and any attached
 * screen, content, value or crash, each nested as its own object through the serializers in b.
 */
package io.draveza.service.main.model;

import io.draveza.a.json.writer.JsonWriter;
import io.draveza.serializer.JsonSerializer;
import io.draveza.serializer.b;

import java.io.IOException;

public class ActionFlowModelAdapter extends JsonSerializer<ActionFlowModel> {

    @Override
    public void serialize(ActionFlowModel object, JsonWriter jw, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jw.beginObject();
        }
        jw.name("type");
        jw.value(object.getType());
        jw.name("time");
        jw.value(object.getTime());
        // A secret action writes only the flag, so its coordinates are not written even when set.
        // Otherwise a point of (0, 0) with no label counts as no point and is skipped.
        if (object.isSecret()) {
            jw.name("secret");
            jw.value(true);
        } else if (object.getX() != 0 || object.getY() != 0 || object.hasLabel()) {
            jw.name("x");
            jw.value(object.getX());
            jw.name("y");
            jw.value(object.getY());
            // The end point and direction appear only after updateFromGesture stored a non-zero
            // end; an end of (0, 0) is read as no gesture.
            if (object.getEndX() != 0 || object.getEndY() != 0) {
                jw.name("endX");
                jw.value(object.getEndX());
                jw.name("endY");
                jw.value(object.getEndY());
                jw.name("direction");
                jw.value(object.getDirection());
            }
        }
        // The label is written outside the secret branch, so a secret action that was labelled
        // through updateFromObject still names its object and index.
        if (object.hasLabel()) {
            jw.name("object");
            jw.value(object.getObjectName());
            jw.name("index");
            jw.value(object.getIndex());
        }
        if (object.getScreen() != null) {
            jw.name("screen");
            b.screenFlowModelSerializer.serialize(object.getScreen(), jw, true);
        }
        if (object.getContent() != null) {
            jw.name("content");
            b.objectModelSerializer.serialize(object.getContent(), jw, true);
        }
        if (object.getValue() != null) {
            jw.name("value");
            b.valueModelSerializer.serialize(object.getValue(), jw, true);
        }
        if (object.getCrash() != null) {
            jw.name("crash");
            b.crashModelSerializer.serialize(object.getCrash(), jw, true);
        }
        if (writeStartAndEnd) {
            jw.endObject();
        }
    }

    /**
     * Keeps no state between calls, so there is nothing to drop.
     */
    public void clear() {
    }
}
