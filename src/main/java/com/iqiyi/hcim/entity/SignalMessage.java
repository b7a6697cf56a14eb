package com.iqiyi.hcim.entity;

/** A signal that reached this device through the push connection (im.push hands it to the IM service's signal callback). */
public class SignalMessage extends BaseSignal {
}
