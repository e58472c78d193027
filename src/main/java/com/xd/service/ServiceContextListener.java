package com.xd.service;

import com.xd.XListener;

/**
 * Told once when all services of a context have initialised, or when the first one fails.
 */
public interface ServiceContextListener extends XListener {
}
