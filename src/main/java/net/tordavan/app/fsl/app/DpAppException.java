/*
 * Wraps an app failure with a message and its cause; json() labels a failed parse with the message
 * "json".
 */
package net.tordavan.app.fsl.app;

/**
 * An error of the app's own, such as a reply that does not parse.
 */
public class DpAppException extends Exception {

    public DpAppException(String message, Throwable cause) {
        super(message, cause);
    }

    public static DpAppException json(Exception e) {
        return new DpAppException("json", e);
    }
}
