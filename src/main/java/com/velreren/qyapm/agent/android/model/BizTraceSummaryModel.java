/*
 * Parcelable set of counters summarizing trace results for one bid id: total, success and fail
 * counts, plus total and maximum interval. Only these six fields cross a Parcel; unlike
 * BizTraceModel and CommonModel, the inherited base fields are not written. The copy constructor
 * duplicates the same six fields. Plain setters let callers accumulate values, and no method here
 * keeps the counts consistent with one another.
 */
package com.velreren.qyapm.agent.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BizTraceSummaryModel extends BasePlugModel implements Parcelable {

    /**
     * @explain 总次数
     */
    private long totalCount = 0;


    /**
     * @explain 成功次数
     */
    private long successCount = 0;


    /**
     * @explain 失败次数
     */
    private long failCount = 0;


    /**
     * @explain 总耗时
     */
    private long totalInterval = 0;


    /**
     * @explain 最大耗时
     */
    private long maxInterval = 0;

    /**
     * Key these counters belong to. It is written first to the Parcel and may be null.
     */
    private String bidId;


    /**
     * Starts with every counter at 0 and bidId null.
     */
    public BizTraceSummaryModel() {

    }

    /**
     * The order must match writeToParcel: bidId, then the five longs from totalCount to
     * maxInterval.
     */
    public BizTraceSummaryModel(Parcel in) {

        this.bidId = in.readString();

        this.totalCount = in.readLong();
        this.successCount = in.readLong();
        this.failCount = in.readLong();
        this.totalInterval = in.readLong();
        this.maxInterval = in.readLong();



    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(bidId);

        dest.writeLong(totalCount);
        dest.writeLong(successCount);
        dest.writeLong(failCount);
        dest.writeLong(totalInterval);
        dest.writeLong(maxInterval);

    }

    /**
     * CREATOR rebuilds instances through the Parcel constructor.
     */
    public static final Creator<BizTraceSummaryModel> CREATOR = new Creator<BizTraceSummaryModel>() {
        @Override
        public BizTraceSummaryModel createFromParcel(Parcel in) {
            return new BizTraceSummaryModel(in);
        }

        @Override
        public BizTraceSummaryModel[] newArray(int size) {
            return new BizTraceSummaryModel[size];
        }
    };

    /**
     * Copies values only. All six fields are strings or primitives, so later setter calls on
     * either object leave the other unchanged.
     */
    public BizTraceSummaryModel(BizTraceSummaryModel another) {

        this.bidId = another.bidId;

        this.totalCount = another.totalCount;
        this.successCount = another.successCount;
        this.failCount = another.failCount;
        this.totalInterval = another.totalInterval;
        this.maxInterval = another.maxInterval;



    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBidId() {
        return bidId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }


    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public long getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(long successCount) {
        this.successCount = successCount;
    }

    public long getFailCount() {
        return failCount;
    }

    public void setFailCount(long failCount) {
        this.failCount = failCount;
    }

    public long getTotalInterval() {
        return totalInterval;
    }

    public void setTotalInterval(long totalInterval) {
        this.totalInterval = totalInterval;
    }

    public long getMaxInterval() {
        return maxInterval;
    }

    public void setMaxInterval(long maxInterval) {
        this.maxInterval = maxInterval;
    }


}
