// Stand-in for the MSA device-id SDK (not served by any registry): where the SDK hands its ids.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
