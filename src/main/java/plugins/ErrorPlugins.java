package plugins;

/**
 * The process-wide handler of errors that no caller receives.
 */
public final class ErrorPlugins {

    public interface ErrorHandler {
        void accept(Throwable t) throws Exception;
    }

    static volatile ErrorHandler errorHandler;

    private ErrorPlugins() {
    }

    public static void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }
}
