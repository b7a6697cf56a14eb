/*
 * Generic callback that delivers either a typed result on success or an error string on failure.
 */
package com.syroro.api;

public interface RTCActionCallback<nicknameText>  {
      void onSuccess(nicknameText result);
      void onFailure(String error);
}
