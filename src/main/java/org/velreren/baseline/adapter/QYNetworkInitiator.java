package org.velreren.baseline.adapter;

import java.io.File;

/**
 * How the network library is set up: where its cache lives and how many threads it may use.
 */
public final class QYNetworkInitiator {

    private final File cacheDir;
    private final int corePoolSize;
    private final int maxPoolSize;

    private QYNetworkInitiator(Builder builder) {
        cacheDir = builder.cacheDir;
        corePoolSize = builder.corePoolSize;
        maxPoolSize = builder.maxPoolSize;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public static final class Builder {
        File cacheDir;
        int corePoolSize;
        int maxPoolSize;

        public Builder cacheDir(File dir) {
            cacheDir = dir;
            return this;
        }

        public Builder netThreadPoolSize(int core, int max) {
            corePoolSize = core;
            maxPoolSize = max;
            return this;
        }

        public QYNetworkInitiator build() {
            return new QYNetworkInitiator(this);
        }
    }
}
