/*
 * Wraps the paged reply of getEarningLog: a status code and a list of EarningLogEntry items, which
 * is null when the history key is missing.
 */
package com.cyrovex.wahvideos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EarningLogResponse {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("history")
    @Expose
    private List<EarningLogEntry> history = null;

    public Integer getCode() {
        return code;
    }


    public List<EarningLogEntry> getHistory() {
        return history;
    }

}
