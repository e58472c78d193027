package com.xd.framework.module;

import com.xd.service.ServiceType;

/**
 * The framework's own services.
 */
public enum XdServiceType implements ServiceType {
    /**
     * This is the type XdManager registers XdLoginService under.
     */
    LOGIN
}
