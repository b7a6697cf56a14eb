package com.iqiyi.ishow.beans.lottery;

import android.util.Pair;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The options that an anchor picks from to start a lottery: each a pair of the value sent and the
 * text shown.
 */
public class LiveLotteryConstant {

    /**
     * The participation ways, in the order that the dialog lays them out: way 0 is sending the
     * chosen gift, way 1 is sending a barrage with the given theme.
     */
    public static final List<Pair<String, String>> PAW = Collections.unmodifiableList(Arrays.asList(
            new Pair<>("gift", "送礼物"),
            new Pair<>("barrage", "发弹幕")));

    /**
     * How long the lottery runs, in seconds.
     */
    public static final List<Pair<String, String>> durations = Collections.unmodifiableList(Arrays.asList(
            new Pair<>("180", "3分钟"),
            new Pair<>("300", "5分钟"),
            new Pair<>("600", "10分钟"),
            new Pair<>("900", "15分钟")));
}
