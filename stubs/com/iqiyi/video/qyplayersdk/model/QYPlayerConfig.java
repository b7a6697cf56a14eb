// Stand-in for the video player SDK's player config (see view/QYVideoView): it holds the control config.
package com.iqiyi.video.qyplayersdk.model;

public class QYPlayerConfig {
    private final QYPlayerControlConfig controlConfig;

    QYPlayerConfig(Builder builder) {
        controlConfig = builder.controlConfig;
    }

    public QYPlayerControlConfig getControlConfig() {
        return controlConfig;
    }

    public static class Builder {
        QYPlayerControlConfig controlConfig;

        public Builder copyFrom(QYPlayerConfig config) {
            if (config != null) {
                controlConfig = config.controlConfig;
            }
            return this;
        }

        public Builder controlConfig(QYPlayerControlConfig config) {
            controlConfig = config;
            return this;
        }

        public QYPlayerConfig build() {
            return new QYPlayerConfig(this);
        }
    }
}
