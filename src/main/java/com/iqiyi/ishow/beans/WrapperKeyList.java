package com.iqiyi.ishow.beans;

import java.util.List;

/**
 * A reply that wraps its list under the key "items".
 */
public class WrapperKeyList<T> {
    public List<T> items;
}
