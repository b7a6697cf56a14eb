/*
 * Callback that receives an AccessToken together with a method string.
 */
package app.account;

import com.iqiyi.ishow.beans.video.AccessToken;

public interface TokenListener2 {
    void onToken(final String method, final AccessToken token);
}
