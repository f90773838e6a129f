package modules;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Knows which pluggable modules this build ships. Font and Sound have no implementation here.
 */
public class ModuleSupport {
    private static final Set<String> sSupported = Collections.synchronizedSet(new HashSet<String>());

    public static void init() {
        sSupported.add("Theme");
        sSupported.add("CoolFont");
    }

    public static boolean isModuleSupported(String moduleName) {
        return sSupported.contains(moduleName);
    }
}
