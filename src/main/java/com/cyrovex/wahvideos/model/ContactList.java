/*
 * Wraps the reply of getMyContacts: a status code plus two separate Contact lists under
 * active_contacts and my_contacts. Each list stays null when its key is missing from the JSON.
 */
package com.cyrovex.wahvideos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactList {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("active_contacts")
    @Expose
    private List<Contact> activeContacts = null;
    @SerializedName("my_contacts")
    @Expose
    private List<Contact> myContacts = null;

    public Integer getCode() {
        return code;
    }


    public List<Contact> getActiveContacts() {
        return activeContacts;
    }


    public List<Contact> getMyContacts() {
        return myContacts;
    }

}
