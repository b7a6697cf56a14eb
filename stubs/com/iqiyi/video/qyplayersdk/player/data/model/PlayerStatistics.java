package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * Stand-in for the video engine's play statistics: where a play comes from (from type, sub type
 * and the fv string), handed to the engine with each play request.
 */
public class PlayerStatistics {

    public final int fromType;
    public final int fromSubType;
    public final String fv;

    public PlayerStatistics(Builder builder) {
        this.fromType = builder.fromType;
        this.fromSubType = builder.fromSubType;
        this.fv = builder.fv;
    }

    public static class Builder {
        public int fromType;
        public int fromSubType;
        public String fv;

        public Builder fromType(int fromType) {
            this.fromType = fromType;
            return this;
        }

        public Builder fromSubType(int fromSubType) {
            this.fromSubType = fromSubType;
            return this;
        }

        public Builder fv(String fv) {
            this.fv = fv;
            return this;
        }

        public PlayerStatistics build() {
            return new PlayerStatistics(this);
        }
    }
}
