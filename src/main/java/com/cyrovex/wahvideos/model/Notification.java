/*
 * One entry of the notification log, parsed from the history array of NotificationLogResponse.
 * Only viewType can be changed after parsing.
 */
package com.cyrovex.wahvideos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification {


    /**
     * Both is_new and read are boxed Integer flags that are null when missing, so check them
     * before unboxing or comparing.
     */
    @SerializedName("is_new")
    @Expose
    private Integer isNew;
    @SerializedName("profile")
    @Expose
    private String profile;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Date and time come as two separate strings in the server's own format.
     */
    @SerializedName("action_date")
    @Expose
    private String actionDate;
    @SerializedName("action_time")
    @Expose
    private String actionTime;

    @SerializedName("read")
    @Expose
    private Integer read;

    @SerializedName("view_type")
    @Expose
    private Integer viewType;

    public Integer getIsNew() {
        return isNew;
    }


    public String getProfile() {
        return profile;
    }


    public String getMessage() {
        return message;
    }


    public String getActionDate() {
        return actionDate;
    }


    public String getActionTime() {
        return actionTime;
    }

    public Integer getRead() {
        return read;
    }

    public Integer getViewType() {
        return viewType;
    }

    public void setViewType(Integer viewType) {
        this.viewType = viewType;
    }
}
