/*
 * Callbacks for user actions on one comment in a list; each receives the comment item and its
 * position.
 */
package comment2;

import com.iqiyi.ishow.beans.comment.CommentItem;

public interface CommentActionListener {
    void onReplyClick(CommentItem item, int position);
    void onPraiseClick(CommentItem item, int position);
    void onDeleteClick(CommentItem item, int position);
    void onReportClick(CommentItem item, int position);
    void onShareClick(CommentItem item, int position);
    void onExpandClick(CommentItem commentItem, int adapterPosition);
}
