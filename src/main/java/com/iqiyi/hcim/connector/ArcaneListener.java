package com.iqiyi.hcim.connector;

/**
 * Told of every IM frame the connection reads, after its body check passed.
 */
public interface ArcaneListener {
    void onArcaneReceive(Arcane arcane);
}
