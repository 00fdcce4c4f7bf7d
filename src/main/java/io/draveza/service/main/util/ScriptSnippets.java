package io.draveza.service.main.util;

/**
 * JavaScript snippets injected into web views.
 */
public class ScriptSnippets {

    /**
     * Every script calls window.draveza, so the web view interface must be registered under this
     * name.
     */
    public static String JS_INTERFACE_NAME = "draveza";

    public static String screenSizeScript = "var screenX = window.innerWidth || document.body.clientWidth;  var screenY = window.innerHeight || document.body.clientHeight; window."
        + JS_INTERFACE_NAME
        + ".getScreenSize(screenX, screenY);";

    /**
     * Only elements with a non-empty id and either an href or an onclick function are listed; the
     * same script defines draveza_get_image, which objectImageScript needs.
     */
    public static String objectListScript = "var draveza_objs = new Array();"
            + "for(i = 0; i < document.all.length; i++) {"
                + "var draveza_obj = document.all(i);"
                + "if(draveza_obj.id != '' && typeof draveza_obj.getAttribute === 'function' ) {"
                    + "if((draveza_obj.getAttribute('href') || (typeof draveza_obj.onclick == 'function') )){"
                        + "draveza_objs.push(draveza_obj.id);"
                    + "}"
                + "}"
            + "}"
            + "window." + JS_INTERFACE_NAME + ".getObjectList(draveza_objs);"

            + "function draveza_get_image(obj) {"
                +  "if (typeof html2canvas == 'function'){"
                +  "window." + JS_INTERFACE_NAME + ".setMessage('html2canvas function in exist');"
                +      "html2canvas(obj, {"
                        +   " onrendered: function(canvas) {"
                            + " var img = canvas.toDataURL(); "
                            + " window." + JS_INTERFACE_NAME + ".getObject(obj.id, obj.offsetLeft, obj.offsetTop, obj.offsetWidth, obj.offsetHeight, img);"
                            + " }"
                         +  " });"
                + "}"
                + "else { window." + JS_INTERFACE_NAME + ".setMessage('html2canvas function in not exist');}"
            +  "}";


    /**
     * Clicks on elements with an id report id, coordinates and bounds; all other clicks report
     * only coordinates.
     */
    public static String touchEventScript = "function draveza_touch_event(e) { window." + JS_INTERFACE_NAME + ".setMessage('touchscript');"
            + "var objectId = e.target.id; "
            + "if(objectId) { "
                + "window." + JS_INTERFACE_NAME + ".clickObject(objectId, e.clientX, e.clientY, e.target.offsetLeft, e.target.offsetTop, e.target.offsetWidth, e.target.offsetHeight);"
            + "} else {"
                + "window." + JS_INTERFACE_NAME + ".clickNoObject(e.clientX, e.clientY);"
            + "}"
        + "}"
    + "document.addEventListener('click', draveza_touch_event , false);";

    /**
     * %s is the element id; draveza_get_image must already be defined by objectListScript, and
     * an unknown id makes the script fail.
     */
    public static String objectImageScript = "var draveza_o = document.getElementById('%s'); "
        + "if(draveza_o.id != '' && typeof draveza_o.getAttribute === 'function' ) {"
            + "if((draveza_o.getAttribute('href') || (typeof draveza_o.onclick == 'function') )){"
                + "draveza_get_image(draveza_o);"
            + "}"
        + "}";

}
