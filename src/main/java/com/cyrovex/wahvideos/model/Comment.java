/*
 * Carries one entry of a video's comment list as parsed by Gson. Its setters also let code build
 * or change an entry locally.
 */
package com.cyrovex.wahvideos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Comment {

    /**
     * Can be written through setId but has no getter, so the id cannot be read back through this
     * class.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("user")
    @Expose
    private String user;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("created")
    @Expose
    private String created;
    /**
     * A boxed Boolean, so it is null rather than false when the key is missing, and unboxing it
     * directly would throw a NullPointerException.
     */
    @SerializedName("enabled")
    @Expose
    private Boolean enabled;

    public void setId(Integer id) {
        this.id = id;
    }


    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }


    public void setCreated(String created) {
        this.created = created;
    }


    public Boolean getEnabled() {
        return enabled;
    }


    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

}
