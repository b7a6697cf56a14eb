package com.iqiyi.video.qyplayersdk.model;

/**
 * Stand-in for the video engine's player settings; the control settings are the only part the
 * app sets.
 */
public class QYPlayerConfig {

    public final QYPlayerControlConfig controlConfig;

    public QYPlayerConfig(Builder builder) {
        this.controlConfig = builder.controlConfig;
    }

    public QYPlayerControlConfig getControlConfig() {
        return controlConfig;
    }

    public static class Builder {
        public QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder().build();

        /** Takes the settings of config; a null config leaves the defaults. */
        public Builder copyFrom(QYPlayerConfig config) {
            if (config != null) {
                controlConfig = config.controlConfig;
            }
            return this;
        }

        public Builder controlConfig(QYPlayerControlConfig controlConfig) {
            this.controlConfig = controlConfig;
            return this;
        }

        public QYPlayerConfig build() {
            return new QYPlayerConfig(this);
        }
    }
}
