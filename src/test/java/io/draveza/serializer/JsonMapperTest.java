/*
 * Checks JsonMapper.serialize on built-in values and on the SDK's models, parsing its output back
 * with org.json to read single fields. The built-in cases cover string escaping, numbers,
 * booleans, lists and maps with nulls kept, and dates and calendars as epoch milliseconds. The
 * model cases check the fields each model writes. The last test expects ExceptionHandler for a
 * type with no serializer. Robolectric runs it so Android classes such as Bitmap work.
 */
package io.draveza.serializer;

import android.graphics.Bitmap;

import io.draveza.service.main.e.EventRecord;
import io.draveza.service.main.model.ActionFlowModel;
import io.draveza.service.main.model.CrashModel;
import io.draveza.service.main.model.FlowObjectModel;
import io.draveza.service.main.model.ObjectModel;
import io.draveza.service.main.model.ScreenFlowModel;
import io.draveza.service.main.model.ValueModel;
import io.draveza.service.main.payload.ScreenInfo;
import io.draveza.service.main.payload.ScreenObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonMapperTest {

    @Test
    public void builtInTypesBecomeJsonWithNullsKept() throws Exception {
        // Quotes and the newline must come out escaped inside a quoted JSON string.
        assertEquals("\"say \\\"hi\\\"\\n\"", JsonMapper.serialize("say \"hi\"\n"));
        assertEquals("7", JsonMapper.serialize(7));
        // A long beyond the int range is written exactly, with no decimal point or exponent.
        assertEquals("7000000000", JsonMapper.serialize(7000000000L));
        assertEquals("1.5", JsonMapper.serialize(1.5));
        assertEquals("true", JsonMapper.serialize(Boolean.TRUE));
        List<Object> list = new ArrayList<Object>(Arrays.asList("a", null, 2.5f));
        // The null inside the list stays a JSON null, and the float 2.5f prints as 2.5.
        assertEquals("[\"a\",null,2.5]", JsonMapper.serialize(list));

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("missing", null);
        map.put("list", list);
        map.put("date", new Date(1234L));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(5678L);
        map.put("calendar", calendar);
        // The map's output is parsed back rather than compared as text, because HashMap order is
        // not fixed.
        JSONObject json = new JSONObject(JsonMapper.serialize(map));
        // A null map value is kept as a JSON null, not dropped.
        assertTrue(json.has("missing") && json.isNull("missing"));
        assertEquals(3, json.getJSONArray("list").length());
        // Date and Calendar are both written as their epoch milliseconds, 1234 and 5678 here.
        assertEquals(1234L, json.getLong("date"));
        assertEquals(5678L, json.getLong("calendar"));
    }

    @Test
    public void modelsBecomeJsonWithTheirFields() throws Exception {
        ScreenFlowModel screen = new ScreenFlowModel("app.Main", "tab", 1, false, 40L, true);
        screen.setSize(320, 480);
        JSONObject action = new JSONObject(JsonMapper.serialize(new ActionFlowModel(4353, 40L, screen)));
        assertEquals(4353, action.getInt("type"));
        // The screen key joins the class name, the tag and an orientation marker with "::".
        assertEquals("app.Main::tab::$PORTRAIT$", action.getJSONObject("screen").getString("key"));
        // The height comes from the second argument of setSize(320, 480).
        assertEquals(480, action.getJSONObject("screen").getInt("height"));

        // An action built with an ObjectModel writes that model under "content".
        JSONObject content = new JSONObject(JsonMapper.serialize(new ActionFlowModel(20484, 50L, new ObjectModel("tag", "news"))));
        assertEquals("news", content.getJSONObject("content").getString("content"));
        assertEquals("E", new JSONObject(JsonMapper.serialize(new ValueModel("TABLE", "E"))).getString("value"));
        // A crash model carries the exception's message.
        JSONObject crash = new JSONObject(JsonMapper.serialize(new CrashModel(new IllegalStateException("boom"))));
        assertTrue(crash.getString("message").contains("boom"));

        FlowObjectModel button = new FlowObjectModel(screen.getKey(), "id/ok", "Button", 10, 20, 30, 40);
        // The saved screenshot gives ScreenObject image data, so its "image" field below is not
        // empty; a 2×2 bitmap is enough.
        button.saveScreenshot(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        JSONObject touch = new JSONObject(JsonMapper.serialize(new ActionFlowModel(button, new EventRecord(8193, 60L, null, 45, 35))));
        assertEquals("id/ok", touch.getString("object"));
        // A touch action takes its x from the event (45), while ScreenObject below reads x from
        // the object model (40).
        assertEquals(45, touch.getInt("x"));
        JSONObject object = new JSONObject(JsonMapper.serialize(new ScreenObject(button)));
        assertEquals(40, object.getInt("x"));
        assertFalse(object.getString("image").isEmpty());
        assertEquals(320, new JSONObject(JsonMapper.serialize(new ScreenInfo(screen))).getInt("width"));
        // A secret touch, even inside a list, is written with "secret" true and without the
        // touch's coordinates.
        JSONArray secret = new JSONArray(JsonMapper.serialize(new ArrayList<Object>(Arrays.asList(
                new ActionFlowModel(new EventRecord(8193, 70L, null, 1, 1), true)))));
        assertTrue(secret.getJSONObject(0).getBoolean("secret"));
        assertFalse(secret.getJSONObject(0).has("x"));
    }

    @Test
    public void aClassWithoutSerializerThrows() {
        // A type with no serializer fails the same way whether it is passed alone or inside a
        // list.
        assertThrows(ExceptionHandler.class, () -> JsonMapper.serialize(new StringBuilder("x")));
        assertThrows(ExceptionHandler.class, () -> JsonMapper.serialize(new ArrayList<Object>(Arrays.asList(new Object[]{new Thread()}))));
    }
}
