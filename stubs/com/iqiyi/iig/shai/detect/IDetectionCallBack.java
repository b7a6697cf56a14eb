package com.iqiyi.iig.shai.detect;

/** Stand-in for the detection SDK (native, not served): receives each detection result as JSON. */
public interface IDetectionCallBack {
    boolean OnDetect(String resultJson);
}
