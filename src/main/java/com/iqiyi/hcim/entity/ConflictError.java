package com.iqiyi.hcim.entity;

/** The account signed in on another device of the same kind. */
public class ConflictError extends BaseError {
    public static ConflictError parse(String errorInfo) {
        ConflictError error = new ConflictError();
        error.setErrorInfo(errorInfo);
        return error;
    }
}
