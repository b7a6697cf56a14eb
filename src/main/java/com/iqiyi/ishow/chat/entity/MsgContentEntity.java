/*
 * Message body with its version string and message id, typed as an IQXEntity.
 */
package com.iqiyi.ishow.chat.entity;

import com.iqiyi.ishow.beans.IQXEntity;

public class MsgContentEntity implements IQXEntity {
    public String message;
    public String version;
    public String message_id;
}
