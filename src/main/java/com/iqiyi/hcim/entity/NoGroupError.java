package com.iqiyi.hcim.entity;

/** The group does not exist. */
public class NoGroupError extends BaseError {
    public static NoGroupError parse(String errorInfo) {
        NoGroupError error = new NoGroupError();
        error.setErrorInfo(errorInfo);
        return error;
    }
}
