/*
 * Builds a dynamic proxy implementing one interface, routing each call through a new
 * TransactionHandler.
 */
package app.transaction;

import java.lang.reflect.Proxy;

public final class ProxyFactory {
    static Object newProxy(Class<?> clazz) {
        return Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new TransactionHandler());
    }
}
