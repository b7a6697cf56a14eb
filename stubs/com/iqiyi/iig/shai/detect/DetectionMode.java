package com.iqiyi.iig.shai.detect;

/** Stand-in for the detection SDK (native, not served): detection on a video stream. */
public enum DetectionMode {
    VIDEO
}
