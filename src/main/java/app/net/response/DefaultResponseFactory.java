/*
 * Singleton response factory for the persisting path. registerAll binds five packet classes to
 * their handlers. A separate table of session keys decides which registered headers isAllowed lets
 * through.
 */
package app.net.response;

import android.util.SparseArray;

import chat.sdk.core.protocol.frame.MessageHeader;
import chat.sdk.core.protocol.handler.AttachHandler;
import chat.sdk.core.protocol.handler.ClientHandler;
import chat.sdk.core.protocol.handler.LoginHandler;
import chat.sdk.core.protocol.handler.PushHandler;
import chat.sdk.core.protocol.handler.StatusHandler;
import chat.sdk.core.protocol.packet.AttachPacket;
import chat.sdk.core.protocol.packet.PushPacket;
import chat.sdk.core.protocol.packet.SessionPacket;
import chat.sdk.core.protocol.packet.StatusPacket;
import chat.sdk.core.service.packet.Packet;
import chat.sdk.core.service.packet.login.LoginEvent;

/**
 * 数据处理器缓存
 */
class DefaultResponseFactory extends ResponseFactory {
    private SparseArray<Class<? extends Packet>> sessionClasses = new SparseArray<>();

    public static class Holder {
        /**
         * Created once, on first access to Holder, by the JVM's class initialization.
         */
        static DefaultResponseFactory INSTANCE = new DefaultResponseFactory();
    }

    private DefaultResponseFactory() {
        // registerAll already ran in the base constructor, before this class's field initializers,
        // so sessionClasses is only usable from here on.
        registerSessionClasses();
    }

    /**
     * 注册响应处理类
     */
    @Override
    protected void registerAll() {
        register(AttachPacket.class, new AttachHandler(true));
        register(LoginEvent.class, new LoginHandler());
        register(SessionPacket.class, new ClientHandler(true));
        register(PushPacket.class, new PushHandler());
        register(StatusPacket.class, new StatusHandler(true));
    }

    boolean isAllowed(MessageHeader head) {
        // Unregistered headers pass, and registered ones pass only when they are also session
        // keys. So a registered header for service 4 with command 1 or 2 passes, and any other
        // registered pair fails.
        return !contains(head) || sessionClasses.get(keyOf(head)) != null;
    }

    private void registerSessionClasses() {
        sessionClasses.append(
                makeKey((byte) 4, (byte) 1),
                SessionPacket.class
        );
        sessionClasses.append(
                makeKey((byte) 4, (byte) 2),
                SessionPacket.class
        );
    }
}
