package com.xd.service;

/**
 * Key of a service in a ServiceContext; each layer's service-type enum implements it.
 */
public interface ServiceType {
}
