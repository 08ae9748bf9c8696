/*
 * Holds the generic reply that many endpoints return: a numeric code, a message and an optional
 * list of name/value pairs, filled in by Gson from the JSON keys named in the annotations.
 */
package com.cyrovex.wahvideos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiResponse {

    @SerializedName("code")
    @Expose
    private Integer code;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Stays null when the reply has no values key, so callers must check it before iterating.
     */
    @SerializedName("values")
    @Expose
    private List<NameValue> values = null;

    public Integer getCode() {
        return code;
    }


    public String getMessage() {
        return message;
    }


    public List<NameValue> getValues() {
        return values;
    }

}
