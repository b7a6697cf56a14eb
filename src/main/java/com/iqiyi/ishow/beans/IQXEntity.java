package com.iqiyi.ishow.beans;

/**
 * Marks the app's data beans.
 */
public interface IQXEntity {
}
