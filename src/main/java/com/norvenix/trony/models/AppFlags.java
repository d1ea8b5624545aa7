/*
 * Serializable set of boolean progress flags for device registration and for the pdv, news and
 * card summary downloads. All flags start false on a new instance. It is held by AppSession and
 * written out with it by persist.
 */
package com.norvenix.trony.models;

import java.io.Serializable;

public class AppFlags implements Serializable {

    private boolean deviceRegistered;

    private boolean pdvDownloaded;

    private boolean newsDownloaded;

    /**
     * No constructor or method shown sets or reads this flag, so it stays false unless restored
     * from a serialized copy.
     */
    private boolean cardSummaryDownloaded;


    public AppFlags() {

    }

    /**
     * The three-argument constructor leaves cardSummaryDownloaded at false.
     */
    public AppFlags(boolean deviceRegistered, boolean pdvDownloaded, boolean newsDownloaded) {
        this.deviceRegistered = deviceRegistered;
        this.pdvDownloaded = pdvDownloaded;
        this.newsDownloaded = newsDownloaded;
    }

    public boolean isDeviceRegistered() {
        return deviceRegistered;
    }

    public void setDeviceRegistered(boolean deviceRegistered) {
        this.deviceRegistered = deviceRegistered;
    }

    public boolean isPdvDownloaded() {
        return pdvDownloaded;
    }

    public void setPdvDownloaded(boolean pdvDownloaded) {
        this.pdvDownloaded = pdvDownloaded;
    }


    public boolean isNewsDownloaded() {
        return newsDownloaded;
    }

    public void setNewsDownloaded(boolean newsDownloaded) {
        this.newsDownloaded = newsDownloaded;
    }


    @Override
    public String toString() {
        return "AppFlags{" +
                "deviceRegistered=" + deviceRegistered +
                ", pdvDownloaded=" + pdvDownloaded +
                ", newsDownloaded=" + newsDownloaded +
                '}';
    }
}
