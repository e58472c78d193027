// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid), an outside library that is not
// part of this source. It answers as the real service does on a device that gives no OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Entry point of the identifier service. This stand-in never has an OAID: it tells the listener
 * OnSupport(false, a supplier that is not supported and gives "") and returns
 * {@link #INIT_ERROR_DEVICE_NOSUPPORT}.
 */
public class MdidSdkHelper {
    /** The device does not support the identifier service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                @Override
                public boolean isSupported() {
                    return false;
                }

                @Override
                public String getOAID() {
                    return "";
                }
            });
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
