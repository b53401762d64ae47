/*
 * Mutable holder for one player's reputation data: UUID string, name, current reputation, maximum
 * reputation and the date of the last daily grant. ReputationMonitor changes instances in place
 * and then stores the same object in the local cache and in SQLite. A change made through any
 * reference is therefore seen by everyone holding that cached object.
 */
package com.valnebex.reputation.objects;

import java.sql.Date;

public class ReputationPlayer {

    private String uuid;
    private String name;
    /**
     * Current reputation. It is raised by the daily grant and is not capped against maxReputation
     * by this class.
     */
    private int reputation;
    private int maxReputation;
    /**
     * ReputationUpdate adds one day to this date to decide when the next grant is due.
     * Calendar.setTime fails on null, so an online player's cached record needs a date.
     */
    private Date dailyUpdate;

    public ReputationPlayer(String uuid, String name, int reputation, int maxReputation, Date dailyUpdate) {
        this.uuid = uuid;
        this.name = name;
        this.reputation = reputation;
        this.maxReputation = maxReputation;
        this.dailyUpdate = dailyUpdate;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getReputation() {
        return reputation;
    }

    public void setReputation(int reputation) {
        this.reputation = reputation;
    }

    public int getMaxReputation() {
        return maxReputation;
    }

    public void setMaxReputation(int maxReputation) {
        this.maxReputation = maxReputation;
    }

    public Date getDailyUpdate() {
        return dailyUpdate;
    }

    public void setDailyUpdate(Date dailyUpdate) {
        this.dailyUpdate = dailyUpdate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
