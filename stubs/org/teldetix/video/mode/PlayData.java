package org.teldetix.video.mode;

import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;

/**
 * Stand-in for the video engine's play request: what to play (address or tv/album id), from where
 * and how, as the Builder collects it.
 */
public class PlayData {

    public final boolean saveRC;
    public final int playAddressType;
    public final int ctype;
    public final int playTime;
    public final int playSource;
    public final String extendInfo;
    public final int bitRate;
    public final PlayerStatistics playerStatistics;
    public final String playAddr;
    public final String tvId;
    public final String albumId;

    public PlayData(Builder builder) {
        this.saveRC = builder.saveRC;
        this.playAddressType = builder.playAddressType;
        this.ctype = builder.ctype;
        this.playTime = builder.playTime;
        this.playSource = builder.playSource;
        this.extendInfo = builder.extendInfo;
        this.bitRate = builder.bitRate;
        this.playerStatistics = builder.playerStatistics;
        this.playAddr = builder.playAddr;
        this.tvId = builder.tvId;
        this.albumId = builder.albumId;
    }

    public static class Builder {
        public boolean saveRC;
        public int playAddressType;
        public int ctype;
        public int playTime;
        public int playSource;
        public String extendInfo;
        public int bitRate;
        public PlayerStatistics playerStatistics;
        public String playAddr;
        public String tvId;
        public String albumId;

        public Builder isSaveRC(boolean saveRC) {
            this.saveRC = saveRC;
            return this;
        }

        public Builder playAddressType(int playAddressType) {
            this.playAddressType = playAddressType;
            return this;
        }

        public Builder ctype(int ctype) {
            this.ctype = ctype;
            return this;
        }

        /** Where the play starts, in milliseconds. */
        public Builder playTime(int playTime) {
            this.playTime = playTime;
            return this;
        }

        public Builder playSource(int playSource) {
            this.playSource = playSource;
            return this;
        }

        public Builder extend_info(String extendInfo) {
            this.extendInfo = extendInfo;
            return this;
        }

        public Builder bitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder playerStatistics(PlayerStatistics playerStatistics) {
            this.playerStatistics = playerStatistics;
            return this;
        }

        public Builder playAddr(String playAddr) {
            this.playAddr = playAddr;
            return this;
        }

        public Builder tvId(String tvId) {
            this.tvId = tvId;
            return this;
        }

        public Builder albumId(String albumId) {
            this.albumId = albumId;
            return this;
        }

        public PlayData build() {
            return new PlayData(this);
        }
    }
}
