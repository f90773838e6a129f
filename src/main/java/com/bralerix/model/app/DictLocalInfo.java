package com.bralerix.model.app;

/**
 * What is known of the dictionary installed for a locale, sent along with the update check.
 */
public class DictLocalInfo {
    public String usingLocale;
    public int version;
    public int isABTestDict;

    @Override
    public String toString() {
        return "DictLocalInfo{" +
                "usingLocale='" + usingLocale + '\'' +
                ", version=" + version +
                ", isABTestDict=" + isABTestDict +
                '}';
    }
}
