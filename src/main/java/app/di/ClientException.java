/*
 * Checked exception that carries an AdErrorInfo alongside the usual optional message and cause, so
 * handlers can read it with getErrorCode.
 */
package app.di;

public class ClientException extends Exception {
    private final AdErrorInfo errorCode;

    public ClientException(AdErrorInfo errorCode) {
        this.errorCode = errorCode;
    }

    public final AdErrorInfo getErrorCode() {
        return this.errorCode;
    }

    public ClientException(AdErrorInfo errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ClientException(AdErrorInfo errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
