package com.iqiyi.ishow.playerlib;

public final class R {
    private R(){}
}
