package httpconfig;

/** The network client's settings: timeouts in milliseconds, handed over wrapped. */
public class HttpConfig {

    public static class Options {
        public int connectTimeout = 10 * 1000;
        public int readTimeout = 10 * 1000;
        public int writeTimeout = 10 * 1000;

        public Options setConnectTimeout(int millis) {
            connectTimeout = millis;
            return this;
        }

        public Options setReadTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        public Options setWriteTimeout(int millis) {
            writeTimeout = millis;
            return this;
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public int getReadTimeout() {
            return readTimeout;
        }
    }

    public static class Wrapper {
        public final Options options;

        public Wrapper(Options options) {
            this.options = options;
        }

        public Options getOptions() {
            return options;
        }
    }
}
