/*
 * Titled list of SearchAnchorData search results, with public fields and no behavior.
 */
package com.iqiyi.melmetor.model;

import com.iqiyi.ishow.beans.SearchAnchorData;

import java.util.List;

public class SearchAnchorBean {
	public String title;
	public List<SearchAnchorData> items;
}
