/*
 * Maps a header's service and command ids, combined by makeKey, to a packet class, an optional
 * result code and a handler. Subclasses fill these tables in registerAll, which the constructor
 * calls. Lookups then build a new packet by reflection or fetch the handler or the code. For a
 * null header each lookup returns null and contains returns false.
 */
package app.net.response;

import android.util.SparseArray;
import android.util.SparseIntArray;

import chat.sdk.core.log.writer.Logger;
import chat.sdk.core.protocol.frame.MessageHeader;
import chat.sdk.core.service.packet.AttachmentType;
import chat.sdk.core.service.packet.Packet;

/**
 * 响应数据处理器缓存
 */
public abstract class ResponseFactory {
    private SparseArray<Class<? extends Packet>> responseClasses = new SparseArray<>();
    private SparseIntArray responseCodes = new SparseIntArray();
    private SparseArray<ResponseHandler> responseHandlers = new SparseArray<>();

    /**
     * Runs before any subclass field initializers, so registerAll must not rely on fields declared
     * in the subclass.
     */
    protected ResponseFactory() {
        registerAll();
    }

    public static ResponseFactory select(boolean persist) {
        if (persist) {
            return DefaultResponseFactory.Holder.INSTANCE;
        }
        return CacheResponseFactory.Holder.INSTANCE;
    }

    private Class<? extends Packet> getResponseClass(MessageHeader header) {
        if (header == null || responseClasses == null) {
            return null;
        }
        int key = keyOf(header);
        return responseClasses.get(key);
    }

    protected static int keyOf(MessageHeader h) {
        int key = makeKey(h.getServiceId(), h.getCommandId());
        return key;
    }

    public ResponseHandler getHandler(MessageHeader header) {
        if (header == null || responseHandlers == null) {
            return null;
        }
        int key = keyOf(header);
        return responseHandlers.get(key);
    }

    Packet newResponse(MessageHeader header) {
        Class<? extends Packet> clazz = getResponseClass(header);
        if (clazz == null) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor; on failure the error is logged and null
            // is returned.
            return clazz.newInstance();
        } catch (InstantiationException e) {
            Logger.error("ResponseFactory", "newResponse is error", e);
        } catch (IllegalAccessException e) {
            Logger.error("ResponseFactory", "newResponse is error", e);
        }
        return null;
    }

    Integer getResponseCode(MessageHeader header) {
        if (header == null || responseCodes == null) {
            return null;
        }
        int key = keyOf(header);
        // A registered key without a code yields 0, not null, because SparseIntArray.get defaults
        // to 0.
        return responseCodes.get(key);
    }

    protected void register(Class<? extends Packet> clazz, ResponseHandler hadler) {
        AttachmentType attachType = clazz.getAnnotation(AttachmentType.class);
        if (attachType == null) {
            return;
        }
        byte dataType = attachType.type();
        String[] cmds = attachType.keys();
        if (cmds.length == 0) {
            return;
        }
        for (String cmd : cmds) {
            // Each entry is a decimal command id with an optional code after '#'. With type 3,
            // "2#404" maps makeKey(3, 2) to the class and to code 404, while "2" maps only the
            // class.
            String[] codes = cmd.split("#");
            if (codes.length == 0) {
                continue;
            }
            int key = makeKey(dataType, Byte.parseByte(codes[0]));
            if (codes.length >= 2) {
                int code = Integer.parseInt(codes[1]);
                responseCodes.append(key, code);
            }
            // append on a key already present replaces the earlier entry, so a later registration
            // of the same key wins.
            responseClasses.append(key, clazz);
            if (hadler != null) {
                responseHandlers.append(key, hadler);
            }
        }
    }

    public boolean contains(MessageHeader header) {
        if (header == null) {
            return false;
        }
        return responseClasses.indexOfKey(keyOf(header)) >= 0;
    }

    protected static int makeKey(byte type, byte cmd) {
        // The type goes into bits 16 and up and the command into the low bits; type 4 with command
        // 1 gives 0x40001.
        return ((type << 16) | cmd);
    }

    protected abstract void registerAll();
}
