/*
 * Builds a VelritixResponse from a JSON object by reading its top-level message, statusCode and
 * param. If any of the three is absent, get() returns null and the call that follows throws. A
 * JSON null value also makes the getter throw. A JSON input that is not an object fails at
 * getAsJsonObject.
 */
package me.velritix.dev.net;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class VelritixResponseDeserializer implements JsonDeserializer<VelritixResponse> {
    @Override
    public VelritixResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Maps the server's common response fields onto a VelritixResponse.

        JsonObject jsonObject = json.getAsJsonObject();

        String message = jsonObject.get("message").getAsString();
        // getAsInt accepts a number or a numeric string such as "200".
        int statusCode = jsonObject.get("statusCode").getAsInt();
        String param = jsonObject.get("param").getAsString();

        VelritixResponse res = new VelritixResponse();
        res.setMessage(message);
        res.setParam(param);
        res.setStatusCode(statusCode);

        return res;
    }
}
