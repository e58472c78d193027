// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid), an outside library that is not
// part of this source. It answers as the real service does on a device that gives no OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Entry point of the identifier service. By default this stand-in has no OAID: it tells the listener
 * OnSupport(false, a supplier that is not supported and gives "") and returns
 * {@link #INIT_ERROR_DEVICE_NOSUPPORT}. With {@link #oaid} set it answers as a device that gives it.
 */
public class MdidSdkHelper {
    /** The device does not support the identifier service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    /** The OAID this device gives; "" (the default) for none. Tests set it. */
    public static String oaid = "";

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        if (listener != null) {
            final String id = oaid;
            listener.OnSupport(!id.isEmpty(), new IdSupplier() {
                @Override
                public boolean isSupported() {
                    return !id.isEmpty();
                }

                @Override
                public String getOAID() {
                    return id;
                }
            });
        }
        return oaid.isEmpty() ? INIT_ERROR_DEVICE_NOSUPPORT : 0;
    }
}
