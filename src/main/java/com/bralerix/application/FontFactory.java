package com.bralerix.application;

/**
 * Creates the Font module. No Font module ships in this build (the font SDK is not served), so
 * Font.isSupport() is false and AppInitializer never registers this factory.
 */
public class FontFactory {
    public static Object create() {
        throw new IllegalStateException("no Font module in this build");
    }
}
