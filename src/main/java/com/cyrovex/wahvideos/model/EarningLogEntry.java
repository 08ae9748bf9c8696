/*
 * Describes one line of a user's earning history, parsed by Gson from the history array of
 * EarningLogResponse. There are no setters.
 */
package com.cyrovex.wahvideos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EarningLogEntry {


    @SerializedName("is_new")
    @Expose
    private Integer isNew;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Coins arrive as a String, not a number, so any arithmetic or sorting needs parsing first,
     * and parsing fails on a non-numeric value.
     */
    @SerializedName("coins")
    @Expose
    private String coins;
    /**
     * Date and time are kept as two separate raw strings in whatever format the server sends.
     */
    @SerializedName("action_date")
    @Expose
    private String actionDate;
    @SerializedName("action_time")
    @Expose
    private String actionTime;

    public Integer getIsNew() {
        return isNew;
    }


    public String getMessage() {
        return message;
    }


    public String getType() {
        return type;
    }


    public String getCoins() {
        return coins;
    }


    public String getActionDate() {
        return actionDate;
    }


    public String getActionTime() {
        return actionTime;
    }

}
