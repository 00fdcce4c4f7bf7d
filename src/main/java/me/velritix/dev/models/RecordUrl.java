/*
 * Pairs a recording URL with its user id and a registration date, all given to the constructor.
 * The URL and user id have setters; the date is read through getReg_date.
 */
package me.velritix.dev.models;

public class RecordUrl {
    private String user_id;
    private String record_url;
    private String reg_date;
    public RecordUrl(String user_id, String record_url, String reg_date) {
        this.user_id = user_id;
        this.record_url = record_url;
        this.reg_date = reg_date;
    }

    public void setReg_date() {
        this.reg_date = reg_date;
    }
    public String getReg_date() {
        return reg_date;
    }

    public String getRecord_url() {
        return record_url;
    }

    public void setRecord_url(String record_url) {
        this.record_url = record_url;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

}
