/*
 * Keeps a per-thread current Transaction; setCurrent and clear are static, while subclasses read
 * it through getCurrent.
 */
package app.transaction;

public abstract class TransactionHolder {
    private static final ThreadLocal<Transaction> current = new ThreadLocal<>();

    public static final void setCurrent(Transaction transaction) {
        current.set(transaction);
    }

    public static final void clear() {
        current.set(null);
    }

    protected Transaction getCurrent() {
        return current.get();
    }
}
