/*
 * Implements keep-alive timing for KeepAliveBase on a background Handler: startKeepAlive posts
 * keepAliveTask to call sendKeepAlive once after the interval, and stopKeepAlive drops everything
 * pending.
 */
package app.keepalive;

import android.os.Handler;

import app.thread.handler.BackgroundHandlers;

/**
 * keep alive base using a Handler
 * 用Handler做个心跳的
 */
abstract class HandlerKeepAlive extends KeepAliveBase {

    private Handler handler;
    private Runnable keepAliveTask = new Runnable() {
        @Override
        public void run() {
            HandlerKeepAlive.this.sendKeepAlive();
        }
    };

    /**
     * 启动keep-alive
     * @param interval keep-alive interval in millisecond
     */
    @Override
    protected synchronized void startKeepAlive(long interval) {
        // The handler is created once and reused; synchronized stops two concurrent starts from
        // creating two.
        if (handler == null) {
            handler = BackgroundHandlers.getInstance().createHandler("Keep-Alive-Room");
        }
        handler.postDelayed(keepAliveTask, interval);
    }

    /**
     * 停止keep-alive
     */
    @Override
    protected synchronized void stopKeepAlive() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
