/*
 * Holds one phone contact as the server reports it, with its active, invited and following state
 * kept as Integer flags. ContactList carries lists of these for getMyContacts. Every field has a
 * setter, so the client can change an entry after parsing, for example after following or inviting
 * that number.
 */
package com.cyrovex.wahvideos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Contact {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("number")
    @Expose
    private String number;
    /**
     * This and the other flags below are boxed Integers and are null when their key is absent, so
     * unboxing them or comparing them with a number needs a null check first.
     */
    @SerializedName("is_active")
    @Expose
    private Integer isActive;
    @SerializedName("is_invited")
    @Expose
    private Integer isInvited;
    @SerializedName("user_id")
    @Expose
    private Integer userId;

    @SerializedName("following")
    @Expose
    private Integer following;

    /**
     * Parsed from view_type like the rest, but also writable through setViewType, so code can
     * assign or replace it after parsing.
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }

    public Integer getIsInvited() {
        return isInvited;
    }

    public void setIsInvited(Integer isInvited) {
        this.isInvited = isInvited;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getFollowing() {
        return following;
    }

    public void setFollowing(Integer following) {
        this.following = following;
    }

    public Integer getViewType() {
        return viewType;
    }

    public void setViewType(Integer viewType) {
        this.viewType = viewType;
    }
}
