// Stand-in for the vivo push SDK (not served by any registry): the state a push switch answers with (0 is success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
