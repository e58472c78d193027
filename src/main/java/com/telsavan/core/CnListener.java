/*
 * Marker interface: a CnListener is an XListener that adds no members of its own.
 */
package com.telsavan.core;

import com.xd.XListener;

public interface CnListener extends XListener {

}
