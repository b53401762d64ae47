package com.valnebex.reputation.objects;

import java.sql.Date;

/**
 * One rating: the rater's uuid string, the rated player's uuid string and when the rating was
 * given, as stored in the PlayerRated table.
 */
public class RatedPlayer {

    private String player;
    private String target;
    private Date ratedTime;

    public RatedPlayer(String player, String target, Date ratedTime) {
        this.player = player;
        this.target = target;
        this.ratedTime = ratedTime;
    }

    public String getPlayer() {
        return player;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Date getRatedTime() {
        return ratedTime;
    }

    public void setRatedTime(Date ratedTime) {
        this.ratedTime = ratedTime;
    }
}
