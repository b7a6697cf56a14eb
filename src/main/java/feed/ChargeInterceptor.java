package feed;

import app.context.AppContextProvider;

/**
 * The feed tab's publish guide: once its bubble has been shown the guide counts as seen, so the
 * publish tips (FeedPublishHelper.shouldShowTips) and the tab's mark for it stay off from then on.
 */
public class ChargeInterceptor {

    public static void onGuideShown() {
        FeedPublishHelper.INSTANCE.markPublishOpened(AppContextProvider.getContext());
    }
}
