/*
 * Receives the privacy card list once PrivacyListLoader has fetched it.
 */
package app.page;

import com.iqiyi.ishow.beans.PrivacyListItem;

import java.util.ArrayList;

public interface PrivacyListCallback {
    public void onPrivacyListLoaded( ArrayList<PrivacyListItem.Item> privacyItems );
}
