package com.bralerix.application;

/**
 * Creates the Sound module. No Sound module ships in this build, so Sound.isSupport() is false and
 * AppInitializer never registers this factory.
 */
public class SoundFactory {
    public static Object create() {
        throw new IllegalStateException("no Sound module in this build");
    }
}
