package app.transaction;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class TransactionHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        boolean hasReturn = !method.getReturnType().equals(void.class) && !method.getReturnType().equals(Void.class);
        boolean primitiveReturn = hasReturn && !method.getReturnType().isAssignableFrom(CallResult.class);
        Transaction transaction = new Transaction()
                .setArgs(args)
                .setMethod(method)
                .setHasReturn(hasReturn)
                .setPrimitiveReturn(primitiveReturn)
                .captureLooper();
        Object result = Dispatcher.dispatch(transaction);
        if(primitiveReturn) {
            // a null result for a primitive return type becomes the type's default value
            return DefaultValues.defaultValue(method.getReturnType(), result);
        } else {
            return result;
        }
    }


    private static class DefaultValues {
        private static final Map<Class, Object> defaults = new HashMap<>(7);

        static {
            defaults.put(int.class, 0);
            defaults.put(long.class, 0L);
            defaults.put(boolean.class, false);
            defaults.put(byte.class, (byte) 0);
            defaults.put(float.class, 0f);
            defaults.put(double.class, 0d);
            defaults.put(char.class, '\u0000');
        }

        private static Object defaultValue(Class type, Object result) {
            if (result == null && defaults.containsKey(type)) {
                return defaults.get(type);
            } else {
                return result;
            }
        }
    }
}
