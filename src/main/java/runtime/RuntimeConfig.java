package runtime;

/**
 * Values the keyboard service reads once at start and keeps for the process.
 */
public final class RuntimeConfig {
    /** PrivacyPolicyDialog's policy state when the service was created. */
    public static volatile int policyState;

    private RuntimeConfig() {
    }
}
