package me.velritix.dev.net;

/**
 * The common answer of the app's API: a message, a status code and the result as JSON text.
 */
public class VelritixResponse {

    private String message;
    private int statusCode;
    /**
     * The result as JSON text. Each caller parses it into its own type.
     */
    private String param;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getParam() {
        return param;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        // Set from the answer. This class does not check it; callers do.
        return statusCode;
    }

    /**
     * The result's JSON text.
     */
    @Override
    public String toString() {
        return param;
    }
}
