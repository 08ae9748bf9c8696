/*
 * Wraps the get_support reply: a status code and the list of SupportMessage items under
 * support_history, which stays null when the key is missing.
 */
package com.cyrovex.wahvideos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SupportHistoryResponse {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("support_history")
    @Expose
    private List<SupportMessage> supportHistory = null;

    public Integer getCode() {
        return code;
    }


    public List<SupportMessage> getSupportHistory() {
        return supportHistory;
    }

}
