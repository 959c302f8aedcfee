/*
 * Checked exception with a message; isRecoverable returns false here, and subclasses may override
 * it.
 */
package app.error;

public class AppException extends Exception {
    private static final long serialVersionUID = -4045601267315586789L;

    public AppException(String reason) {
        super(reason);
    }

    public boolean isRecoverable() {
        return false;
    }
}
