/*
 * Creates one instance per ServiceType on first request and keeps it in a static EnumMap for every
 * later call. The class lock makes concurrent first calls build only one instance.
 */
package kh;

import java.util.EnumMap;
import java.util.Map;

import jh.KeyboardSizeUtils;
import log.LogService;
import services.StateService;

/**
 * Hands out one instance per service type, created on first use.
 */
public class ServiceLocator {
    private static final Map<ServiceType, Object> sServices = new EnumMap<>(ServiceType.class);

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(ServiceType type) {
        Object service = sServices.get(type);
        if (service == null) {
            service = create(type);
            sServices.put(type, service);
        }
        // The cast is unchecked, so a caller expecting the wrong type gets a ClassCastException at
        // its own assignment, not here.
        return (T) service;
    }

    public static Object get(ServiceType type) {
        return getService(type);
    }

    private static Object create(ServiceType type) {
        switch (type) {
            case SERVICE_SETTING:
                return new KeyboardSizeUtils();
            case SERVICE_EMOJI:
                return new jh.EmojiService();
            case SERVICE_LOG:
                return new LogService();
            case SERVICE_STATE:
                return new StateService();
            // The exception leaves the map untouched, so a later call for the same type tries
            // again.
            default:
                throw new IllegalArgumentException("no service for " + type + " in this build");
        }
    }
}
