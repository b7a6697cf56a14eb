package com.norvabex.player.nativemediaplayer.sensor;

/** A head-tracking sensor that hands its readings to listeners while any is registered. */
public interface ISensor {
    void reset();

    void startListener(ISensorDataListener dataListener);

    void stopListener(ISensorDataListener dataListener);
}
