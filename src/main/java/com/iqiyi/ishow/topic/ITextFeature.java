/*
 * Marker interface that CommentTextView implements; it declares no methods.
 */
package com.iqiyi.ishow.topic;

public interface ITextFeature {
}
