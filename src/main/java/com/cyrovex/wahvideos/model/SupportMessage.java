/*
 * One message in a device's support history, carrying the sender's email, subject, body, creation
 * time and the device id it was filed under. Unlike most reply models, nearly every field has a
 * setter, so code can also build a message locally and put it in the same list as parsed ones.
 */
package com.cyrovex.wahvideos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SupportMessage {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("subject")
    @Expose
    private String subject;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("created")
    @Expose
    private String created;

    /**
     * Integer flag parsed from is_replay. It is null when the key is missing, so check it before
     * unboxing.
     */
    @SerializedName("is_replay")
    @Expose
    private Integer isReplay;

    /**
     * Matches the device_id value that addSupport and getSupport send.
     */
    @SerializedName("device_id")
    @Expose
    private String deviceId;

    /**
     * Either parsed from view_type or set later through setViewType. Like the flag above, it is a
     * boxed Integer that may be null.
     */
    @SerializedName("view_type")
    @Expose
    private Integer viewType;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSubject() {
        return subject;
    }
    public void setIsReplay(Integer isReplay){
        this.isReplay = isReplay;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setViewType(Integer viewType){
        this.viewType = viewType;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public Integer getIsReplay() {
        return isReplay;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getViewType() {
        return viewType;
    }
}
