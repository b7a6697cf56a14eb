// Stand-in for the Huawei mobile services SDK (not served by any registry): a failed HMS call.
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
