/*
 * Outcome of a send: a numeric status, the request id and a toast text.
 */
package com.iqiyi.ishow.chat.entity;

import com.iqiyi.ishow.beans.IQXEntity;

public class SendResultEntity implements IQXEntity {
    public static int MESSAGE_STATE_REVIEW_FAIL = 20;
    public int status;
    public String request_id;
    public String toast;

    /**
     * Only status 1 counts as success and only 2 as failure; any other code, 20 included, makes
     * both checks false.
     */
    public boolean isSucess() {
        return 1 == status;
    }

    public boolean isFail() {
        return 2 == status;
    }
}
