package com.xd.service;

import com.xd.result.ErrorMsg;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Services keyed by their type, initialised together in the order they were added.
 */
public class ServiceContext {

    interface InitCallback {
        void finished(BaseService service, ErrorMsg error);
    }

    /**
     * Insertion order is init and destroy order. Adding a second service of the same type replaces
     * the first but keeps its position.
     */
    private final Map<ServiceType, BaseService> services = new LinkedHashMap<>();

    /**
     * A null service (a type the factory does not build) is skipped.
     */
    public void addService(BaseService service) {
        if (service != null) {
            services.put(service.getServiceType(), service);
        }
    }

    public BaseService getService(ServiceType type) {
        return services.get(type);
    }

    /**
     * Inits every service; the listener hears onSucceed once all have succeeded, or onFail once,
     * at the first failure.
     */
    public void initAllServices(final ServiceContextListener listener) {
        // Each service may report once. A report from a service not pending, or any report after
        // the result was told, is ignored.
        final Set<BaseService> pending = new HashSet<>(services.values());
        // This is an array so the anonymous callback can change it.
        final boolean[] reported = {false};
        InitCallback callback = new InitCallback() {
            @Override
            public void finished(BaseService service, ErrorMsg error) {
                if (reported[0] || !pending.remove(service)) return;
                if (error != null) {
                    reported[0] = true;
                    listener.onFail(error);
                } else if (pending.isEmpty()) {
                    reported[0] = true;
                    listener.onSucceed();
                }
            }
        };
        // With no services no callback would ever fire, so success is told here at once.
        if (services.isEmpty()) {
            listener.onSucceed();
            return;
        }
        // The loop runs over a copy, so a service added during init causes no
        // ConcurrentModificationException. Services after a failure are still initialised; only
        // the report stops.
        for (BaseService service : services.values().toArray(new BaseService[0])) {
            service.init(this, callback);
        }
    }

    public void destroy() {
        for (BaseService service : services.values()) {
            service.destroy();
        }
        services.clear();
    }
}
