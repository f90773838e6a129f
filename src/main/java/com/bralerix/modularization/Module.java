/*
 * Base for feature modules; GetInstanceCallback supplies each module's concrete instance.
 */
package com.bralerix.modularization;

public abstract class Module {
    public abstract void init();

    public interface GetInstanceCallback {
        public Object createInstance();
    }
}
