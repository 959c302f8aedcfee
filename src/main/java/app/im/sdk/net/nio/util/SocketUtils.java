/*
 * Helpers for the socket layer: running a task on an event loop without failing when it has shut
 * down, and picking the exception that describes a socket's connection state.
 */
package app.im.sdk.net.nio.util;

import app.im.sdk.common.log.Logger;
import app.im.sdk.net.nio.channel.SocketHandler;
import app.im.sdk.net.nio.loop.EventLoop;

import java.nio.channels.ClosedChannelException;
import java.nio.channels.NotYetConnectedException;
import java.util.concurrent.RejectedExecutionException;

public class SocketUtils {
    //Field

	static final ClosedChannelException closedChannelError = new ClosedChannelException();
	static final NotYetConnectedException notConnectedError = new NotYetConnectedException();

	//Static Method

	public static void executeSafely(EventLoop eventLoop, Runnable task){
        try {
            eventLoop.execute(task);
        }catch (RejectedExecutionException e){
            Logger.warn("socket", "execute task in terminated event loog");
        }
    }

	/**
	 * Returns null when connected, NotYetConnectedException when open but not connected,
	 * ClosedChannelException otherwise; both are shared instances, so their stack traces point at
	 * class loading.
	 */
	public static Exception connectionError(SocketHandler socketContext){
	    if(!socketContext.socket().isConnected()){
	        if(socketContext.isOpen()){
                return notConnectedError;
            }else {
                return closedChannelError;
            }
        }
        return null;
    }
}
