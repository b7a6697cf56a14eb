// Stand-in for the Du Xiaoman wallet SDK's pay callback (not served by any registry).
package com.baidu.android.pay;

public interface PayCallBack {
    void onPayResult(int stateCode, String payDesc);

    void onPayResultBackground(int stateCode);
}
