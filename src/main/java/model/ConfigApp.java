/*
 * Holds version and ad settings, most of them as strings and one as an int, with a plain getter
 * and setter for each. Values come from the ten-argument constructor, from a JSON object, or from
 * a fixed default set. The no-argument constructor and the JSON constructor's catch branch set the
 * same defaults, so a failed parse gives the same values as new ConfigApp().
 */
package model;

import org.json.JSONObject;

import utils.DebugLog;

public class ConfigApp {
    /**
     * Numeric-looking settings are kept as strings such as "0", "1" or "3"; only totalAdsFull is
     * an int.
     */
    private String newVersion;
    private String requireNewer;
    private String linkNewVersion;
    private String msgNewVersion;

    private String adsEnable;
    private String adsType;
    private String numAdsFull;

    private String numAdsFullPlayer;
    private String numAdsFullFirstTime;
    private int totalAdsFull;

    /**
     * Defaults are version fields "0", adsEnable and adsType "1", numAdsFull and numAdsFullPlayer
     * "3", numAdsFullFirstTime "1" and totalAdsFull 0; the JSON constructor's catch block repeats
     * these values, so both places must be changed together.
     */
    public ConfigApp() {
        this.newVersion = "0";
        this.requireNewer = "0";
        this.linkNewVersion = "0";
        this.msgNewVersion = "0";
        this.adsEnable = "1";
        this.adsType = "1";
        this.numAdsFull = "3";
        this.numAdsFullPlayer = "3";
        this.numAdsFullFirstTime = "1";
        this.totalAdsFull = 0;
    }

    /**
     * Stores every argument as given, with no parsing or checks.
     */
    public ConfigApp(String newVersion, String requireNewer, String linkNewVersion, String msgNewVersion, String adsEnable, String adsType
            , String numAdsFull, String numAdsFullPlayer, String numAdsFullFirstTime, int totalAdsFull) {
        this.newVersion = newVersion;
        this.requireNewer = requireNewer;
        this.linkNewVersion = linkNewVersion;
        this.msgNewVersion = msgNewVersion;
        this.adsEnable = adsEnable;
        this.adsType = adsType;
        this.numAdsFull = numAdsFull;
        this.numAdsFullPlayer = numAdsFullPlayer;
        this.numAdsFullFirstTime = numAdsFullFirstTime;
        this.totalAdsFull = totalAdsFull;
    }

    /**
     * Reads all ten keys into locals before assigning any field, so a missing key or an unreadable
     * value never leaves a half-filled object: the catch branch then sets the whole default set. A
     * null config also ends in the catch, through the NullPointerException from the first
     * getString.
     */
    public ConfigApp(JSONObject config) {
        try {

            // Each key must match the JSON exactly as written here, including the one read for
            // numAdsFullFirstTime; one mismatch throws and resets every field to its default, not
            // just that one.
            String newVersion = config.getString("newversion");
            String requireNewer = config.getString("require_newver");
            String linkNewVersion = config.getString("link_newver");
            String msgNewVersion = config.getString("msg_newversion");
            String adsEnable = config.getString("ads_enable");
            String adsType = config.getString("ads_type");
            String numAdsFull = config.getString("num_ads_full");
            String numAdsFullPlayer = config.getString("num_ads_full_player");
            String numAdsFullFirstTime = config.getString("num_ads_full_player_fisrt_times");
            // The only value read as an int; a value that cannot be read as a number throws and
            // sends the whole object to the defaults.
            int totalAdsFull = config.getInt("total_ads_full");

            // Logged at debug level through DebugLog before any field is assigned.
            DebugLog.Log("numAdsFullPlayer: ", numAdsFullPlayer);

            this.newVersion = newVersion;
            this.requireNewer = requireNewer;
            this.linkNewVersion = linkNewVersion;
            this.msgNewVersion = msgNewVersion;
            this.adsEnable = adsEnable;
            this.adsType = adsType;
            this.numAdsFull = numAdsFull;
            this.numAdsFullPlayer = numAdsFullPlayer;
            this.numAdsFullFirstTime = numAdsFullFirstTime;
            this.totalAdsFull = totalAdsFull;
        } catch (Exception e) {
            this.newVersion = "0";
            this.requireNewer = "0";
            this.linkNewVersion = "0";
            this.msgNewVersion = "0";
            this.adsEnable = "1";
            this.adsType = "1";
            this.numAdsFull = "3";
            this.numAdsFullPlayer = "3";
            this.numAdsFullFirstTime = "1";
            this.totalAdsFull = 0;
        }
    }

    public String getNumAdsFull() {
        return numAdsFull;
    }

    public void setNumAdsFull(String numAdsFull) {
        this.numAdsFull = numAdsFull;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getRequireNewer() {
        return requireNewer;
    }

    public void setRequireNewer(String requireNewer) {
        this.requireNewer = requireNewer;
    }

    public String getLinkNewVersion() {
        return linkNewVersion;
    }

    public void setLinkNewVersion(String linkNewVersion) {
        this.linkNewVersion = linkNewVersion;
    }

    public String getMsgNewVersion() {
        return msgNewVersion;
    }

    public void setMsgNewVersion(String msgNewVersion) {
        this.msgNewVersion = msgNewVersion;
    }

    public String getAdsEnable() {
        return adsEnable;
    }

    public void setAdsEnable(String adsEnable) {
        this.adsEnable = adsEnable;
    }

    public String getAdsType() {
        return adsType;
    }

    public void setAdsType(String adsType) {
        this.adsType = adsType;
    }

    public String getNumAdsFullPlayer() {
        return numAdsFullPlayer;
    }

    public void setNumAdsFullPlayer(String numAdsFullPlayer) {
        this.numAdsFullPlayer = numAdsFullPlayer;
    }

    public String getNumAdsFullFirstTime() {
        return numAdsFullFirstTime;
    }

    public void setNumAdsFullFirstTime(String numAdsFullFirstTime) {
        this.numAdsFullFirstTime = numAdsFullFirstTime;
    }

    public int getTotalAdsFull() {
        return totalAdsFull;
    }

    public void setTotalAdsFull(int totalAdsFull) {
        this.totalAdsFull = totalAdsFull;
    }
}
