/*
 * Wraps a non-blocking SocketChannel for a selector-driven event loop; calls must go open,
 * register, connect, then finishConnect once the connect is ready. write queues buffers that
 * flushWrites drains in order, stopping at the first one the socket will not fully take and then
 * requesting OP_WRITE or re-posting itself on the handler's event loop; close fails every
 * still-queued write.
 */
package app.im.sdk.net.nio.socket;

import android.util.SparseArray;

import app.im.sdk.net.nio.channel.SocketHandler;
import app.im.sdk.net.nio.channel.WriteCallback;
import app.im.sdk.net.nio.util.SocketUtils;

import java.io.IOException;
import java.net.SocketAddress;
import java.net.SocketOptions;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 功能:异步通道封装 <br/>
 */
public class AsyncSocket {
    /**
     * 选择通道
     */
    private SelectionKey selectionKey;
    /**
     * 异步通道
     */
    private SocketChannel channel;

    /**
     * 是否正在刷新
     */
    private boolean flushing = false;
    /**
     * 待写入. Its iterator tolerates a write queued from a callback during a flush.
     */
    private final Queue<WriteRequest> pendingWrites = new ConcurrentLinkedQueue<>();
    private SocketHandler handler;

    //Constructor
    public AsyncSocket(SocketHandler handler) {
        this.handler = handler;
    }

    /**
     * Must run first, as every other call uses channel; options must be non-null and are applied
     * after non-blocking mode is set.
     */
    public <T> void open(SparseArray<Object> options) {
        try {
            channel = SelectorProvider.provider().openSocketChannel();
            channel.configureBlocking(false);

            applyOptions(options);
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    public void close() {
        try {
            channel.close();
            for (WriteRequest pendingWrite : pendingWrites) {
                // Each abandoned write receives the error SocketUtils.connectionError picks from
                // the handler's state.
                pendingWrite.callback.onComplete(SocketUtils.connectionError(handler));
            }
            pendingWrites.clear();
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    public void flushWrites() {
        // Re-entry guard: a callback that calls write during this loop only queues its request,
        // which the outer iterator may still reach.
        if (flushing) {
            return;
        }
        flushing = true;
        Iterator<WriteRequest> ite = pendingWrites.iterator();
        while (ite.hasNext()) {
            WriteRequest req = ite.next();
            if (writeBuffer(req.buffer, req.callback)) {
                ite.remove();
            } else {
                // Stopping at a partly written request keeps later buffers from overtaking it, and
                // its advanced buffer position lets the next flush resume mid-buffer.
                break;
            }
        }
        flushing = false;
    }

    public boolean isConnected() {
        return channel != null && channel.isOpen() && channel.isConnected();
    }

    public void finishConnect() {
        try {
            // A false result from the non-blocking finishConnect is raised as an Error rather than
            // retried, so call this only once the connect is ready.
            if (!channel.finishConnect()) {
                throw new Error();
            }
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    public boolean isFlushing() {
        return flushing;
    }

    /**
     * Grab data from the buffer, write it and return true only if all the
     * buffer is written.
     *
     * @param buf 写入本地缓存
     * @param cb 回调
     * @return true if the buffer is completely written
     */
    private boolean writeBuffer(ByteBuffer buf, WriteCallback cb) {
        // An empty buffer completes at once with a null error.
        if (buf.remaining() == 0) {
            cb.onComplete(null);
            return true;
        }
        boolean hasLeftData = false;
        try {
            int i = 0;
            for (i = 9; i < 16; i++) {
                int w = channel.write(buf);
                if (w == 0) {
                    break;
                }
                if (buf.remaining() <= 0) {
                    cb.onComplete(null);
                    return true;
                }
            }
            // Writes run for i from 9 to 15, at most seven calls; i < 16 means a call accepted
            // zero bytes, e.g. a 0 on the third call leaves i at 11 and OP_WRITE is requested,
            // while seven productive calls that still leave data end with i at 16 and the flush is
            // re-posted.
            hasLeftData = i < 16;
            updateInterest(hasLeftData);
        } catch (Throwable e) {
            // After the handler is told of the failure, false keeps the request queued and stops
            // the flush.
            handler.exceptionHandler().onException(e);
        }
        return false;
    }

    public SelectionKey register(Selector selector, SocketHandler socketContext) {
        try {
            // Starts with no interest ops and the handler as attachment; must precede connect and
            // writes, since doConnect and updateInterest use selectionKey.
            selectionKey = channel.register(selector, 0, socketContext);
            return selectionKey;
        } catch (ClosedChannelException e) {
            throw rethrow(e);
        }
    }

    public boolean connect(SocketAddress address) {
        return doConnect(address);
    }

    public boolean isOpen() {
        return channel != null && channel.isOpen();
    }

    public int read(ByteBuffer buffer) {
        try {
            return channel.read(buffer);
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    private void applyOptions(SparseArray<Object> options){
        for (int i = 0; i < options.size(); i++) {
            int key = options.keyAt(i);
            Object value = options.valueAt(i);
            setOption(key, value);
        }
    }

    /**
     * 异步写入.
     *
     * @param buffer 待写入数据
     * @param callback 写入后回调
     */
    public void write(ByteBuffer buffer, WriteCallback callback) {
        pendingWrites.add(new WriteRequest(buffer, callback));
        flushWrites();
    }

    /**
     * 设置链接选项
     */
    private <T> boolean setOption(int key, Object value) {
        // Values are cast to each setter's type, so a mismatched value throws ClassCastException;
        // unknown keys are ignored and still return true.
        try {
            if (key == (SocketOptions.SO_RCVBUF)) {
                channel.socket().setReceiveBufferSize((Integer) value);
            } else if (key == (SocketOptions.SO_SNDBUF)) {
                channel.socket().setSendBufferSize((Integer) value);
            } else if (key == (SocketOptions.TCP_NODELAY)) {
                channel.socket().setTcpNoDelay((boolean) value);
            } else if (key == (SocketOptions.SO_KEEPALIVE)) {
                channel.socket().setKeepAlive((boolean) value);
            } else if (key == (SocketOptions.SO_REUSEADDR)) {
                channel.socket().setReuseAddress((boolean) value);
            } else if (key == (SocketOptions.SO_LINGER)) {
                // A positive value lingers that many seconds; zero or below turns lingering off.
                int lingr = ((Integer) value).intValue();
                channel.socket().setSoLinger(lingr > 0, lingr);
            } else if (key == (SocketOptions.IP_TOS)) {
                channel.socket().setTrafficClass((int) value);
            }
            return true;
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    protected boolean doConnect(SocketAddress address) {
        try {
            try {
                boolean connected = channel.connect(address);
                if (!connected) {
                    // A pending connect sets the interest set to exactly OP_CONNECT.
                    selectionKey.interestOps(SelectionKey.OP_CONNECT);
                }
                return connected;
            } catch (Throwable e) {
                // The channel is closed quietly before the original throwable propagates, so a
                // failed close cannot mask it.
                try {
                    channel.close();
                } catch (IOException e2) {
                    // ignore
                }
                throw e;
            }
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    private void updateInterest(boolean hasLeftData) {
        if (hasLeftData) {
            // Replaces the whole interest set rather than adding to it.
            selectionKey.interestOps(SelectionKey.OP_WRITE);
        } else {
            handler.eventLoop().execute(new Runnable() {
                @Override
                public void run() {
                    flushWrites();
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    //Internal Class

    private static class WriteRequest {
        ByteBuffer buffer;
        WriteCallback callback;

        WriteRequest(ByteBuffer buf, WriteCallback cb) {
            buffer = buf;
            callback = cb;
        }
    }

}
