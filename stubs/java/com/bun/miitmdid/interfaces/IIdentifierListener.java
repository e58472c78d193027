// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid), an outside library that is not
// part of this source. Only the members the app calls are here.
package com.bun.miitmdid.interfaces;

/**
 * Receives the identifier service's answer.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
