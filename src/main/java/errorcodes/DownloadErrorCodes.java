/*
 * Numbers the causes of a failed download from 1 to 5, and getMessage turns each code into a short
 * message.
 */
package errorcodes;

/**
 * Why a download failed.
 */
public final class DownloadErrorCodes {
    public static final int NETWORK = 1;
    public static final int HTTP = 2;
    public static final int FILE = 3;
    public static final int CANCELLED = 4;
    public static final int EMPTY_BODY = 5;

    private DownloadErrorCodes() {
    }

    public static String getMessage(int code) {
        switch (code) {
            case NETWORK:
                return "network error";
            case HTTP:
                return "server answered with an error";
            case FILE:
                return "cannot write the file";
            case CANCELLED:
                return "cancelled";
            case EMPTY_BODY:
                return "empty answer";
            default:
                // Codes outside 1 to 5 still get a message that carries the number; for example, 9
                // gives "unknown error 9".
                return "unknown error " + code;
        }
    }
}
