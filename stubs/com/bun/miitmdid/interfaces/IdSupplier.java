// Stand-in for the MSA device-id SDK (not served by any registry): the ids the phone gives out.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();

    String getVAID();

    String getAAID();
}
