package com.iqiyi.ishow.beans.comment;

import app.tab.BaseSerializable;

/**
 * The row that stands for an empty comment list.
 */
public class EmptyVideoItem extends BaseSerializable {
}
