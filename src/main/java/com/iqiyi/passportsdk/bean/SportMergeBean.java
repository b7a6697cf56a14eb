package com.iqiyi.passportsdk.bean;

/**
 * The account merge that the passport session holds while one runs (PassportSession.mergeBean);
 * nothing reads a field of it yet.
 */
public class SportMergeBean {
}
