/*
 * Wraps the reply of getNotificationLog: a status code and one page of Notification entries in
 * history, which is null when that key is absent.
 */
package com.cyrovex.wahvideos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationLogResponse {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("history")
    @Expose
    private List<Notification> history = null;

    public Integer getCode() {
        return code;
    }


    public List<Notification> getHistory() {
        return history;
    }

}
