// Stand-in for the MSA device-identifier SDK's listener (com.bun.miitmdid, not served by Maven
// Central): told whether the device supports the ids and given the supplier.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
