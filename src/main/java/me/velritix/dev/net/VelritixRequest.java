package me.velritix.dev.net;

/**
 * The body of a request to the app's API: an action, its parameters as JSON text, and who sends
 * it.
 */
public class VelritixRequest {

    private String action;
    private String param;
    /**
     * This is an Integer rather than an int, so an id that was never set stays null instead of 0.
     */
    private Integer userinfoId;
    private String userIdT;

    public void setAction(String action) {
        this.action = action;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setUserinfoId(int userinfoId) {
        this.userinfoId = userinfoId;
    }

    public void setUserIdT(String userIdT) {
        this.userIdT = userIdT;
    }

    /**
     * Builds a single request. build returns that same object, so any setter called after build
     * still changes it.
     */
    public static class Builder {
        private final VelritixRequest request = new VelritixRequest();

        public Builder setAction(String action) {
            request.setAction(action);
            return this;
        }

        public Builder setParam(String param) {
            request.setParam(param);
            return this;
        }

        public VelritixRequest build() {
            return request;
        }
    }
}
