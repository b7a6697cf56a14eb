package com.iqiyi.hcim.entity;

/** The sender is not a member of the group. */
public class NotInGroupError extends BaseError {
    public static NotInGroupError parse(String errorInfo) {
        NotInGroupError error = new NotInGroupError();
        error.setErrorInfo(errorInfo);
        return error;
    }
}
