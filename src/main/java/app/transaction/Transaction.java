/*
 * Carries one proxied method call: the invoked Method, its arguments and a label, plus a result
 * code and value filled in later. Callers build it with chained setters, then commit passes it to
 * Dispatcher.submit. Each instance takes a process-wide id when constructed. For non-primitive
 * returns it can remember the calling thread's Looper, so a Handler for that thread can be taken
 * once later.
 */
package app.transaction;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

public class Transaction {

    private transient int retryCount = 0;
    /**
     * Ids start at 1 and rise by one for each Transaction created in the process.
     */
    private int transactionId = IdGenerator.next();
    private transient Call call = new Call();
    private transient Result2 result = new Result2();

    private transient boolean hasReturn;
    private boolean primitiveReturn;
    /**
     * Set only by captureLooper and cleared by takeHandler, so it is used at most once.
     */
    private transient Looper looper;

    public Transaction setLabel(String label) {
        call.label = label;
        return this;
    }

    public Method getMethod() {
        return call.method;
    }

    public Object[] getArgs() {
        return call.args;
    }

    public boolean isPrimitiveReturn() {
        return primitiveReturn;
    }

    public String getLabel() {
        return call.label;
    }

    public int getTransactionId() {
        return transactionId;
    }

    /**
     * Returns a Handler on the captured looper if its thread is still alive, else null; the looper
     * is dropped either way, so a second call returns null.
     */
    Handler takeHandler() {
        Handler handler = null;

        if (looper != null && looper.getThread().isAlive()) {
            handler = new Handler(looper);
        }
        looper = null;
        return handler;
    }

    public Transaction setHasReturn(boolean hasReturn) {
        this.hasReturn = hasReturn;
        return this;
    }

    public String getMethodName() {
        // Throws if setMethod has not been called yet, because call.method is still null.
        return call.method.getName();
    }

    public Object getResultValue() {
        return result.value;
    }

    public String getClassName() {
        return call.method.getDeclaringClass().getSimpleName();
    }

    public int getResultCode() {
        return result.code;
    }

    @Override
    public String toString() {
        return "Transaction: [" +
                "id: " + transactionId +
                ", " + call + result +
                ']';
    }

    public Transaction setMethod(Method method) {
        call.method = method;
        // Default label is simple class name, slash, method name, e.g. Foo/bar; a setLabel made
        // before this call is overwritten.
        call.label = getClassName() + "/" + getMethodName();
        return this;
    }

    public Transaction setResult(Object result) {
        // Code 200 marks success; setError uses 1000, and 0 means no result yet.
        this.result.code = 200;
        this.result.value = result;
        return this;
    }

    public Transaction setArgs(Object[] args) {
        call.args = args;
        return this;
    }

    public void commit() {
        Dispatcher.submit(this);
    }

    public Transaction setResultCode(int resultCode) {
        this.result.code = resultCode;
        return this;
    }

    public Transaction setResultValue(Object result) {
        this.result.value = result;
        return this;
    }

    public Transaction setPrimitiveReturn(boolean primitiveReturn) {
        this.primitiveReturn = primitiveReturn;
        return this;
    }

    public Transaction setError(Throwable error) {
        this.result.code = 1000;
        this.result.value = error;
        return this;
    }

    Transaction captureLooper() {
        if (!primitiveReturn) {
            // Looper.myLooper returns null on a thread without a looper, so takeHandler then
            // yields null.
            this.looper = Looper.myLooper();
        }
        return this;
    }

    static final class Call {
        Method method;
        Object[] args;
        String label;

        @Override
        public String toString() {
            return " method: " + label;
        }
    }

    static final class Result2 {
        int code;
        Object value;

        @Override
        public String toString() {
            // With code 0 nothing is printed, so an unfinished transaction shows only id and
            // method.
            return code == 0 ? "" : ", result: " + code;
        }
    }

    private static final class IdGenerator {
        private static AtomicInteger counter = new AtomicInteger(0);

        public static int next() {
            return counter.incrementAndGet();
        }
    }
}
