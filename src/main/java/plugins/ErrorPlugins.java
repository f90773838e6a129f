package plugins;

/**
 * The process-wide handler of errors that no caller receives.
 */
public final class ErrorPlugins {

    public interface ErrorHandler {
        void accept(Throwable t) throws Exception;
    }

    private static volatile ErrorHandler errorHandler;

    private ErrorPlugins() {
    }

    public static void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }

    /** Hands the error to the handler; without one, or when the handler fails, it is printed. */
    public static void onError(Throwable t) {
        ErrorHandler handler = errorHandler;
        if (handler != null) {
            try {
                handler.accept(t);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        t.printStackTrace();
    }
}
