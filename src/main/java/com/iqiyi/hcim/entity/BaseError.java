package com.iqiyi.hcim.entity;

/** An error the IM server sent, with its description. */
public class BaseError {
    private String errorInfo;

    public BaseError setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
        return this;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
