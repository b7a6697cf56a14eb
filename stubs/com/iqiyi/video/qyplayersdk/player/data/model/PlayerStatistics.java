// Stand-in for the video player SDK's play statistics (see view/QYVideoView): the source type, sub type and
// fv that a play request carries.
package com.iqiyi.video.qyplayersdk.player.data.model;

public class PlayerStatistics {
    private final int fromType;
    private final int fromSubType;
    private final String fv;

    PlayerStatistics(Builder builder) {
        fromType = builder.fromType;
        fromSubType = builder.fromSubType;
        fv = builder.fv;
    }

    public static class Builder {
        int fromType;
        int fromSubType;
        String fv;

        public Builder fromType(int type) {
            fromType = type;
            return this;
        }

        public Builder fromSubType(int subType) {
            fromSubType = subType;
            return this;
        }

        public Builder fv(String value) {
            fv = value;
            return this;
        }

        public PlayerStatistics build() {
            return new PlayerStatistics(this);
        }
    }
}
