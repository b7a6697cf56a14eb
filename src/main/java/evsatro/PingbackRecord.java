/*
 * Holds a pingback URL, the only value PingbackDao stores and matches.
 */
package evsatro;

import pager.markers.Marker;

public class PingbackRecord implements Marker {

	/** url地址 */
	public String url;
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
}
