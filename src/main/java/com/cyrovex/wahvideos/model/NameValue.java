/*
 * A single name and value pair from ApiResponse's values list. Both are kept as strings, so
 * callers parse numeric values themselves.
 */
package com.cyrovex.wahvideos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NameValue {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("value")
    @Expose
    private String value;

    public String getName() {
        return name;
    }


    public String getValue() {
        return value;
    }

}
