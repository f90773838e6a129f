/*
 * Lazily creates one service per name and caches it, so every caller asking for the same name gets
 * the same instance for the life of the process. getSystemService is synchronized, so two threads
 * cannot both miss the map and build two services for one name. create maps each known name to an
 * implementation built with the AppHolder context and throws for any other name.
 */
package com.zalrara.modulesystem;

import com.bralerix.application.AppHolder;
import com.zalrara.kikaguide.moduleBussiness.font.FontServiceImpl;
import com.zalrara.kikaguide.moduleBussiness.theme.ThemeServiceImpl;
import com.zalrara.modulesystem.service.SystemService;

import java.util.HashMap;
import java.util.Map;

/**
 * The module system's registry: hands out one service per name ("kika_font", ...), created on
 * first use with the application context.
 */
public class SystemContext {
    private static final SystemContext sInstance = new SystemContext();

    private final Map<String, SystemService> mServices = new HashMap<>();

    public static SystemContext getInstance() {
        return sInstance;
    }

    public synchronized SystemService getSystemService(String name) {
        SystemService service = mServices.get(name);
        if (service == null) {
            service = create(name);
            // An unknown name throws inside create before this put, so the map never holds null
            // and a later call with that name throws again.
            mServices.put(name, service);
        }
        return service;
    }

    private static SystemService create(String name) {
        switch (name) {
            case "kika_font":
                return new FontServiceImpl(AppHolder.getInstance().getContext());
            case "kika_theme":
                return new ThemeServiceImpl(AppHolder.getInstance().getContext());
            default:
                throw new IllegalArgumentException("no system service " + name + " in this build");
        }
    }
}
