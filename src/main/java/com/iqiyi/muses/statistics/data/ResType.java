package com.iqiyi.muses.statistics.data;

/** The kinds of editing resources the statistics count, each with the value the BI report carries. */
public enum ResType {
    AUDIO(1),
    FILTER(2),
    STICKER(3),
    EFFECT(4),
    FONT(5),
    FONT_EFFECT(6),
    CANVAS(7),
    TRANSITION(8),
    CAMERA_ITEM(9),
    TEMPLATE(10),
    CUSTOM_RES(11);

    private final int biValue;

    ResType(int biValue) {
        this.biValue = biValue;
    }

    public int getBiValue() {
        return biValue;
    }
}
