/*
 * Holds the ad settings taken from the online configuration: global switches, an app whitelist,
 * per-channel entries, lists of ad network IDs and a delay in hours. Gson fills it from JSON by
 * field name, and the accessors only read or write those fields. Renaming a field therefore
 * changes which JSON key it reads. The nested ChannelConfig holds the settings for one channel.
 */
package com.renvotia.ad.onlineconfig.model;

import java.util.ArrayList;

public class UmengOnlineConfig {

    /**
     * Gson binds the key "isAdOn" to this field; the accessor names isAdOn and setAdOn play no
     * part in that mapping.
     */
    private boolean isAdOn;
    private boolean isWhiteAppListOn;
    /**
     * The lists stay null, not empty, when the JSON leaves them out, so callers must check for
     * null before iterating.
     */
    private ArrayList<String> whiteAppArrayList;
    private ArrayList<ChannelConfig> channelConfigList;
    /**
     * Kept as separate lists with no pairing in this class; any matching of entries by index
     * happens in the code that reads them.
     */
    private ArrayList<String> baiduAppSIDList;
    private ArrayList<String> baiduAppSECList;
    private ArrayList<String> airpushAppIDList;
    /**
     * Stays 0 if the key is missing.
     */
    private int  firstDelayHours;


    public boolean isAdOn() {
        return isAdOn;
    }

    public void setAdOn(boolean isAdOn) {
        this.isAdOn = isAdOn;
    }

    public boolean isWhiteAppListOn() {
        return isWhiteAppListOn;
    }

    public void setWhiteAppListOn(boolean isWhiteAppListOn) {
        this.isWhiteAppListOn = isWhiteAppListOn;
    }

    public ArrayList<String> getWhiteAppArrayList() {
        return whiteAppArrayList;
    }

    public void setWhiteAppArrayList(ArrayList<String> whiteAppArrayList) {
        this.whiteAppArrayList = whiteAppArrayList;
    }

    public ArrayList<ChannelConfig> getChannelConfigList() {
        return channelConfigList;
    }

    public void setChannelConfigList(ArrayList<ChannelConfig> channelConfigList) {
        this.channelConfigList = channelConfigList;
    }

    public ArrayList<String> getBaiduAppSIDList() {
        return baiduAppSIDList;
    }

    public void setBaiduAppSIDList(ArrayList<String> baiduAppSIDList) {
        this.baiduAppSIDList = baiduAppSIDList;
    }

    public ArrayList<String> getBaiduAppSECList() {
        return baiduAppSECList;
    }

    public void setBaiduAppSECList(ArrayList<String> baiduAppSECList) {
        this.baiduAppSECList = baiduAppSECList;
    }

    public ArrayList<String> getAirpushAppIDList() {
        return airpushAppIDList;
    }

    public void setAirpushAppIDList(ArrayList<String> airpushAppIDList) {
        this.airpushAppIDList = airpushAppIDList;
    }

    public int getFirstDelayHours() {
        return firstDelayHours;
    }

    public void setFirstDelayHours(int firstDelayHours) {
        this.firstDelayHours = firstDelayHours;
    }

    /**
     * Inner class that is not static, so each instance is tied to an enclosing UmengOnlineConfig;
     * outside JSON parsing it is created with outer.new ChannelConfig().
     */
    public class ChannelConfig{

        private String channelName;
        private String baiduAppSID;
        private String baiduAppSec;
        private String airpushAppID;

        /**
         * Both of these per-channel values fall back to false and 0 when an entry leaves them out.
         */
        private boolean isAdOnByChannelID;
        private int  showAdTimesOneDay;

        public String getAirpushAppID() {
            return airpushAppID;
        }

        public void setAirpushAppID(String airpushAppID) {
            this.airpushAppID = airpushAppID;
        }

        public String getBaiduAppSID() {
            return baiduAppSID;
        }

        public void setBaiduAppSID(String baiduAppSID) {
            this.baiduAppSID = baiduAppSID;
        }

        public String getBaiduAppSec() {
            return baiduAppSec;
        }

        public void setBaiduAppSec(String baiduAppSec) {
            this.baiduAppSec = baiduAppSec;
        }

        public boolean isAdOnByChannelID() {
            return isAdOnByChannelID;
        }

        public void setAdOnByChannelID(boolean isAdOnByChannelID) {
            this.isAdOnByChannelID = isAdOnByChannelID;
        }

        public int getShowAdTimesOneDay() {
            return showAdTimesOneDay;
        }

        public void setShowAdTimesOneDay(int showAdTimesOneDay) {
            this.showAdTimesOneDay = showAdTimesOneDay;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }
    }
}
