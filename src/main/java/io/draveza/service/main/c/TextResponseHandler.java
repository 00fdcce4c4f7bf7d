/*
 * Turns the byte-array success and failure callbacks of ResponseCallback into string callbacks for
 * subclasses. Each body is decoded with the charset given at construction, and a leading byte
 * order mark is removed. The result is then passed to the matching abstract string overload.
 */
package io.draveza.service.main.c;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public abstract class TextResponseHandler extends ResponseCallback {

    public TextResponseHandler(String encoding) {
        setCharset(encoding);
    }

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

    public static String decodeString(byte[] bytes, String charset) {

        try {

            String responseString = bytes == null ? null : new String(bytes, charset);
            // Prevent response string containing the UTF-8 Byte Order Mark
            // (BOM)
            if (responseString != null && responseString.startsWith("\uFEFF")) {
                responseString = responseString.substring(1);
            }

            return responseString;
        } catch (UnsupportedEncodingException e) {
            HttpRequester.log.error("TextHttpRH",
                    "Encoding response into string failed", e);
            return null;
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        onSuccess(statusCode, headers, decodeString(responseBytes, getCharset()));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
        onFailure(statusCode, headers, decodeString(responseBytes, getCharset()), throwable);
    }

}
