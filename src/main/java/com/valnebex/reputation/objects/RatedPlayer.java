package com.valnebex.reputation.objects;

import java.sql.Date;

/**
 * One rating: the rater's uuid string, the rated player's uuid string and when the rating was
 * given, as stored in the PlayerRated table.
 */
public class RatedPlayer {

    private final String player;
    private final String target;
    private final Date ratedTime;

    public RatedPlayer(String player, String target, Date ratedTime) {
        this.player = player;
        this.target = target;
        this.ratedTime = ratedTime;
    }

    public String getPlayer() {
        return player;
    }

    public String getTarget() {
        return target;
    }

    public Date getRatedTime() {
        return ratedTime;
    }
}
