/*
 * Holds one ad entry for Gson: four string fields are read from the JSON keys ad_id, ad_duration,
 * ad_file and ad_link. A fifth field, publish, carries no annotation. Every value, the duration
 * included, is kept as a String, so callers convert it themselves.
 */
package com.talreria.CBSlivetv.session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomAd {

    @SerializedName("ad_id")
    @Expose
    private String adId;
    @SerializedName("ad_duration")
    @Expose
    private String adDuration;
    @SerializedName("ad_file")
    @Expose
    private String adFile;
    @SerializedName("ad_link")
    @Expose
    private String adLink;

    private String publish;
    /**
     *
     * @return
     * The adId
     */
    public String getAdId() {
        return adId;
    }

    /**
     *
     * @param adId
     * The ad_id
     */
    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     *
     * @return
     * The adDuration
     */
    public String getAdDuration() {
        return adDuration;
    }

    /**
     *
     * @param adDuration
     * The ad_duration
     */
    public void setAdDuration(String adDuration) {
        this.adDuration = adDuration;
    }

    /**
     *
     * @return
     * The adFile
     */
    public String getAdFile() {
        return adFile;
    }

    /**
     *
     * @param adFile
     * The ad_file
     */
    public void setAdFile(String adFile) {
        this.adFile = adFile;
    }
    public String getAdLink() {
        return adLink;
    }

    public String getPublish() {
        return publish;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }
}
