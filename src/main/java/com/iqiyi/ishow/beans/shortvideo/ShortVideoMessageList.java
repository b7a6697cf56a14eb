package com.iqiyi.ishow.beans.shortvideo;

import java.util.List;

/**
 * One page of the user's short-video messages.
 */
public class ShortVideoMessageList {
    private List<ShortVideoMessageEntity> items;

    public List<ShortVideoMessageEntity> getItems() {
        return items;
    }
}
