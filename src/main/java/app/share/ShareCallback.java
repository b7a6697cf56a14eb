/*
 * Reports a share's success or failure with a type code and a description.
 */
package app.share;

public interface ShareCallback {
    void onShareSuccess( int type, String desc);

    void onShareFailure( int type, String desc);

}
