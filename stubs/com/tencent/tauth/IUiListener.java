// Stand-in for the QQ open SDK (not served by any registry): QQ sign-in is not rebuilt here.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
