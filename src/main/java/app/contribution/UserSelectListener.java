package app.contribution;

/**
 * Called with the uid of a user picked in the top-three header.
 */
public interface UserSelectListener {
    /**
     * 用户被选中时回调
     *
     * @param uid 用户uid
     */
    void onUserSelected(String uid);
}
