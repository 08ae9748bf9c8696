/*
 * Gson maps each entry of the category list reply onto this holder of id, title and image. There
 * are no setters, so the values come only from parsing.
 */
package com.cyrovex.wahvideos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image")
    @Expose
    private String image;

    public Integer getId() {
        return id;
    }


    public String getTitle() {
        return title;
    }


    public String getImage() {
        return image;
    }

}
