package com.telsavan.core.service;

import com.xd.service.ServiceType;

/**
 * The services of the CN SDK; CnSDKManager builds one service for every constant, in this order.
 */
public enum CnSDKServiceType implements ServiceType {
    /**
     * The order of these constants is the build order, so moving one changes when its service is
     * built.
     */
    GAME,
    FLOAT,
    VIEW,
    LOGIN,
    PAY
}
