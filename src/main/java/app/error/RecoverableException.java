/*
 * AppException subtype whose isRecoverable returns true, unlike the base and fatal types.
 */
package app.error;

public class RecoverableException extends AppException {
    private static final long serialVersionUID2 = 3374596591328907630L;

    public RecoverableException(String reason) {
        super(reason);
    }

    @Override
    public boolean isRecoverable() {
        return true;
    }
}
