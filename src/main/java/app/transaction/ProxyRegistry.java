/*
 * Caches one dynamic proxy per interface, so repeated lookups return the same instance.
 */
package app.transaction;

import java.util.HashMap;
import java.util.Map;

public final class ProxyRegistry {
    private final Map<Class<?>, Object> proxies = new HashMap<>();

    public <T> T getProxy(Class<T> clazz) {
        // Proxy.newProxyInstance accepts only interfaces, so classes are rejected before reaching
        // the factory.
        if(!clazz.isInterface())
            throw new IllegalArgumentException("only accept interface: " + clazz);
        // Locking the map makes check-then-create atomic, so concurrent callers never build two
        // proxies for one interface.
        synchronized (proxies) {
            Object result = proxies.get(clazz);
            if (result == null) {
                result = ProxyFactory.newProxy(clazz);
                proxies.put(clazz, result);
            }
            return (T) result;
        }
    }
}
