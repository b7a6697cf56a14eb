package com.norvabex.cupid;

/**
 * Cupid Ad info model.
 *
 */
public class CupidAd {
    /**
     * All fields are private and written only in the constructors, with getters but no setters.
     * Values never change after construction.
     */
    private int adId;
    private int slotId;
    private int requestId;
    private int adDuration;
    private int clickThroughType;
    private int renderType;
    private int creativeDuration;
    private int videoDefinition;
    private long qipuId;
    private String creativeUrl;
    private String clickThroughUrl;

    /**
     * Cupid ad information.
     *
     * @param adId Ad id.
     * @param slotId Ad slot id.
     * @param requestId Ad request id.
     * @param adDuration Ad duration.
     * @param clickThroughType Ad clicked through type.
     * @param renderType Ad render type.
     * @param creativeDuration Creative's duration.
     * @param videoDefinition Video definition.
     * @param qipuId Ad video Qipu Id
     * @param creativeUrl Url of resource.
     * @param clickThroughUrl Url for click-through.
     */
    public CupidAd(int adId, int slotId, int requestId, int adDuration, int clickThroughType,
            int renderType, int creativeDuration, int videoDefinition, long qipuId,
            String creativeUrl, String clickThroughUrl) {
        // Stores every argument as given, with no range or null checks. Either URL may be null.
        this.adId = adId;
        this.slotId = slotId;
        this.requestId = requestId;
        this.adDuration = adDuration;
        this.clickThroughType = clickThroughType;
        this.renderType = renderType;
        this.creativeDuration = creativeDuration;
        this.videoDefinition = videoDefinition;
        this.qipuId = qipuId;
        this.creativeUrl = creativeUrl;
        this.clickThroughUrl = clickThroughUrl;
    }

    /**
     * Constructor function.
     *
     * @param url creativeUrl.
     * @param clickThrough clickThroughUrl.
     */
    public CupidAd(String url, String clickThrough) {
        // Every numeric field is 0, so ids and durations read from this object cannot be told
        // apart from a real ad whose values are 0.
        this.adId = 0;
        this.slotId = 0;
        this.requestId = 0;
        this.adDuration = 0;
        this.clickThroughType = 0;
        this.renderType = 0;
        this.creativeDuration = 0;
        this.qipuId = 0;
        this.videoDefinition = 0;

        // Only the two URLs carry data here, stored as passed, including null.
        this.creativeUrl = url;
        this.clickThroughUrl = clickThrough;
    }

    /**
     * Get ad duration.
     *
     * @return ad duration
     */
    public int getAdDuration() {
        return adDuration;
    }

    /**
     * Get ad id.
     *
     * @return ad id.
     */
    public int getAdId() {
        return adId;
    }

    /**
     * Get clicked through type.
     *
     * @return Type of clicked through.
     */
    public int getClickThroughType() {
        return clickThroughType;
    }

    /**
     * Get click through url.
     *
     * @return click through url.
     */
    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    /**
     * Get creative duration.
     *
     * @return creative duration.
     */
    public int getCreativeDuration() {
        return creativeDuration;
    }

    /**
     * Get creative url.
     *
     * @return creative url.
     */
    public String getCreativeUrl() {
        return creativeUrl;
    }

    /**
     * Get qipuId.
     * 
     * @return qipuId.
     */
    public long getQipuId() {
        return qipuId;
    }

    /**
     * Get render type.
     *
     * @return render type.
     */
    public int getRenderType() {
        return renderType;
    }

    /**
     * Get request id.
     *
     * @return request id.
     */
    public int getRequestId() {
        return requestId;
    }

    /**
     * Get slot id.
     *
     * @return slot id.
     */
    public int getSlotId() {
        return slotId;
    }

    /**
     * Get video definition.
     *
     * @return video definition.
     */
    public int getVideoDefinition() {
        return videoDefinition;
    }
}
