/*
 * Holds the timings, error code and login type of one traced login flow and flattens them into the
 * key/value map that PerfTraceManager uploads. applyResult turns a reporter's last code into a
 * numeric business error code. toMap then merges the newest entry of mPerformanceDataList on top
 * of the bean's own fields.
 */
package app.trace;

import app.util7.LoginErrorReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PerfTraceBean {
    public long mStartTime = 0;

    //业务数据的准备时长
    public long mPrepareInterval = 0;

    //业务错误码，这个是上传的业务埋点的错误码。
    public long mBizErrorCode = 0;
    //服务端返回的错误信息
    public String mBizErrorMsg = "";

    //业务层数据解析时长
    public long mParseInterval = 0;
    //ViewModel创建和赋值耗时
    public long mViewModelCreateInterval = 0;
    //整个总的业务流程耗时
    public long mTotalInterval = 0;

    /**
     * Replaced in the constructor by a synchronized list, so the list created here is discarded.
     */
    public List<HashMap<String, Object>> mPerformanceDataList = new ArrayList<>();
    //业务id
    public String mBizId = "22";
    //二级业务id，标识具体业务
    public String mSubBizId = "";
    //数据加载类型
    public String mLoadType = "0";
    //cache存储类型
    public String mCacheType = "0";
    //业务类型
    public String mBizType = "";
    //登录类型
    public String loginType;
    public String lastCode;

    @Override
    public String toString() {
        // Labels the output PBTraceBean and leaves out the load type, the cache type and lastCode.
        return "PBTraceBean{" +
                "mStartTime=" + mStartTime +
                ", mBizId='" + mBizId + '\'' +
                ", mSubBizId='" + mSubBizId + '\'' +
                ", mBizType='" + mBizType + '\'' +
                ", mPrepareInterval=" + mPrepareInterval +
                ", mBizErrorCode=" + mBizErrorCode +
                ", mBizErrorMsg='" + mBizErrorMsg + '\'' +
                ", mParseInterval=" + mParseInterval +
                ", mViewModelCreateInterval=" + mViewModelCreateInterval +
                ", mBizTraceTotalInterval=" + mTotalInterval +
                ", mPerformanceDataList=" + mPerformanceDataList +
                ", loginType='" + loginType + '\'' +
                '}';
    }

    public PerfTraceBean() {
        mPerformanceDataList = Collections.synchronizedList(new ArrayList<HashMap<String, Object>>());
    }

    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put(TraceKeys.KEY_START_TIME, mStartTime);
        map.put(TraceKeys.KEY_BIZ_ID, mBizId);
        // The sub business id key carries loginType, not mSubBizId.
        map.put(TraceKeys.KEY_SUB_BIZ_ID, loginType);
        map.put(TraceKeys.KEY_LOAD_TYPE, mLoadType);
        map.put(TraceKeys.KEY_CACHE_TYPE, mCacheType);
        map.put(TraceKeys.KEY_BIZ_TYPE, mBizType);
        map.put(TraceKeys.KEY_BIZ_ERROR_CODE, mBizErrorCode);
        map.put(TraceKeys.KEY_BIZ_ERROR_MSG, mBizErrorMsg);
        map.put(TraceKeys.KEY_PARSE_INTERVAL, mParseInterval);
        map.put(TraceKeys.KEY_VIEW_MODEL_INTERVAL, mViewModelCreateInterval);
        // Elapsed time is computed when toMap runs rather than stored, so a later call gives a
        // larger value, up to the 20000 ms cap.
        map.put(TraceKeys.KEY_TOTAL_INTERVAL, getTotalInterval());
        map.put(TraceKeys.KEY_PREPARE_INTERVAL, mPrepareInterval);
        if (mPerformanceDataList != null) {
            int size = mPerformanceDataList.size();
            if (size > 0) {
                // Only the newest entry is merged, and putAll lets its keys override the bean's
                // values; for example, a perf map holding ttotv=500 replaces the computed total.
                HashMap<String, Object> perfMap = mPerformanceDataList.get(size - 1);
                if (perfMap != null) {
                    map.putAll(perfMap);
                }
            }
        }
        return map;
    }

    public void applyResult(LoginErrorReporter reporter) {
        lastCode = reporter.getLastCode();
        mBizErrorMsg = reporter.getLastErrorInfo();
        // A switch on a String throws NullPointerException when getLastCode returns null. Codes
        // not listed leave mBizErrorCode at its previous value, which is 0 for a new bean, while
        // mBizErrorMsg is always overwritten.
        switch (lastCode) {
            case "A00102":
            case "P00100":
            case "P00416":
                mBizErrorCode = 80090002;
                break;
            case "P00412":
            case "P00413":
                mBizErrorCode = 80090003;
                break;
            case "A00101":
                mBizErrorCode = 80090001;
                break;
            case "A00006":
                mBizErrorCode = 80090004;
                break;
            case "P00307":
                mBizErrorCode = 80090005;
                break;
            case "DB_ERROR":
                mBizErrorCode = 80090006;
                break;
            default:
                break;
        }
    }

    public final long getTotalInterval() {
        //time out
        long maxTime = System.currentTimeMillis() - mStartTime;
        if (maxTime > 20000) {
            maxTime = 20000;
        }
        return maxTime;
    }

    public List<HashMap<String, Object>> getPerformanceDataList() {
        // Returns the live list, so entries added by callers are what toMap and
        // PerfTraceManager.submitTrace read.
        return mPerformanceDataList;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }


}
