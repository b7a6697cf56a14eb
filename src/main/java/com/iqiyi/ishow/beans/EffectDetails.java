/*
 * Holds effect entries in a map keyed by string, under effect_info.
 */
package com.iqiyi.ishow.beans;

import java.util.Map;

public class EffectDetails {
    /** 特效存放，需要下载*/
    public Map<String, QYLanviNo> effect_info;
}
