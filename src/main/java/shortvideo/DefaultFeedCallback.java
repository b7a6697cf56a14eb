/*
 * Implements FeedCallback with empty methods, so subclasses override only what they need. getVe
 * returns null unless it is overridden.
 */
package shortvideo;

import comment.BaseCommentFragment;

public class DefaultFeedCallback implements FeedCallback{
    @Override
    public void onBind(BaseCommentFragment fragment) {

    }

    @Override
    public void onPositionSelected(int position) {

    }

    @Override
    public void onProgress(int currentPos) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public String getVe() {
        return null;
    }
}
