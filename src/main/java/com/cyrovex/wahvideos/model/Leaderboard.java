/*
 * Wraps the get_leaderboard reply: a status code and the list of LeaderboardEntry items, which is
 * null when the leaderboard key is absent.
 */
package com.cyrovex.wahvideos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Leaderboard {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("leaderboard")
    @Expose
    private List<LeaderboardEntry> leaderboard = null;

    public Integer getCode() {
        return code;
    }


    public List<LeaderboardEntry> getLeaderboard() {
        return leaderboard;
    }

}
