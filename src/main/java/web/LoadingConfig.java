package web;

/**
 * A web page that a pay page opens: its address, its title, and whether the page shows a title bar.
 */
public class LoadingConfig {
    public final String url;
    public final String title;
    public final boolean showTitleBar;

    public LoadingConfig(String url, String title, boolean showTitleBar) {
        this.url = url;
        this.title = title;
        this.showTitleBar = showTitleBar;
    }

    public static class LoadingConfigBuilder {
        private String url;
        private String title;
        private boolean showTitleBar = true;

        public LoadingConfigBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public LoadingConfigBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public LoadingConfigBuilder setShowTitleBar(boolean showTitleBar) {
            this.showTitleBar = showTitleBar;
            return this;
        }

        public LoadingConfig build() {
            return new LoadingConfig(url, title, showTitleBar);
        }
    }
}
