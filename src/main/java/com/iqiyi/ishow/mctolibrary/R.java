package com.iqiyi.ishow.mctolibrary;

/** 空的R类，不含任何资源 */
public final class R {
    private R() {}
}
