/*
 * AppException subtype whose isRecoverable returns false, the same answer its base class gives.
 */
package app.error;

public class FatalException extends AppException {
    private static final long serialVersionUID3 = 3374596591328907630L;

    public FatalException(String reason) {
        super(reason);
    }

    @Override
    public boolean isRecoverable() {
        return false;
    }
}
