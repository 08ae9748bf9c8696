/*
 * One ranked user on the leaderboard. The rank comes from the server's position value, not from
 * the entry's index in the list.
 */
package com.cyrovex.wahvideos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LeaderboardEntry {


    @SerializedName("position")
    @Expose
    private Integer position;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * The coin total arrives as a String, so it must be parsed before sorting or summing; compared
     * as text, "100" sorts before "20".
     */
    @SerializedName("coin")
    @Expose
    private String coin;

    public String getImage() {
        return image;
    }


    public Integer getPosition() {
        return position;
    }


    public Integer getId() {
        return id;
    }


    public String getName() {
        return name;
    }


    public String getCoin() {
        return coin;
    }

}
