/*
 * Holds the code, message and payload of a response, with a builder that creates it and a success
 * test against a fixed code.
 */
package com.iqiyi.ishow.chat.livechat.api;

import android.text.TextUtils;

public final class BaseResp2<T> {
    public String code;
    public T data;
    public String msg;

    /**
     * Each static setter assigns one field and returns the value it just assigned; build uses
     * them.
     */
    public static String setMsg(BaseResp2 resp, String msg) {
        resp.msg = msg;
        return msg;
    }

    public static String setCode(BaseResp2 resp, String code) {
        resp.code = code;
        return code;
    }

    public static Object setData(BaseResp2 resp, Object data) {
        resp.data = data;
        return data;
    }

    public static final class Builder<T> {

        public String code;
        public T data;
        public String msg;

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public Builder setData(T data) {
            this.data = data;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        /**
         * Each call creates a new response from the builder's current fields, so one builder can
         * produce several responses.
         */
        public BaseResp2 build() {
            BaseResp2 t = new BaseResp2<>();
            BaseResp2.setMsg(t, this.msg);
            BaseResp2.setCode(t, this.code);
            BaseResp2.setData(t, this.data);
            return t;
        }
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    @Override
    public String toString() {
        return "BaseResp{data=" + this.data + ", code='" + this.code + "', msg='" + this.msg + "'}";
    }

    public T getData() {
        return this.data;
    }

    /**
     * Only an exact, case-sensitive match of code with "A00000" counts as success; null, empty or
     * any other code is failure.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(this.code) && "A00000".equals(this.code);
    }
}
