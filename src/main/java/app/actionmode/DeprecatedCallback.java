/*
 * Deprecated listener interface with two no-argument hooks, onShow and onHide.
 */
package app.actionmode;

/**
 * 废弃的回调接口
 */
@Deprecated
public interface DeprecatedCallback {

    void onShow();

    void onHide();

}
