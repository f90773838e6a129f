package kh;

/**
 * The services ServiceLocator hands out.
 */
public enum ServiceType {
    SERVICE_SETTING,
    SERVICE_EMOJI,
    SERVICE_LOG,
    SERVICE_STATE
}
