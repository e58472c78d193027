package com.xd.framework;

import com.xd.XListener;

/**
 * Told once whether an SDK finished its initialisation.
 */
public interface XdInitListener extends XListener {
}
