/*
 * Callback pair that receives either a typed raw response or a failure.
 */
package com.melmetor.imcenter.listener;

import com.melmetor.imcenter.request.entity.RawResponse;

public interface IRequestResult<T> {
    void onSuccess(RawResponse<T> rawResponse);
    void onError(Throwable throwable);
}
