// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid), an outside library that is not
// part of this source. Only the members the app calls are here.
package com.bun.miitmdid.interfaces;

/**
 * The device identifiers that the identifier service hands to its listener.
 */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
