/*
 * Declares callbacks for binding a comment fragment, position selection, progress, reset and
 * getVe.
 */
package shortvideo;

import comment.BaseCommentFragment;

public interface FeedCallback {
    void onBind(BaseCommentFragment fragment);
    void onPositionSelected(int position);
    void onProgress(int currentPos);
    void onReset();

    String getVe();
}
