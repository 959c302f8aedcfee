package app.im.sdk.link.lbs.probe.ping.socket;

import app.im.sdk.link.lbs.probe.ping.Prober;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketProber extends Prober {

    /**
     * Measures the time needed to open a TCP connection to port 80 of the host.
     *
     * @return the connect time in milliseconds, or -1 if the connection failed
     */
    public int probe(String host) {
        Socket socket = null;
        try {
            // Timing starts before the socket is created, so the result includes socket setup as
            // well as the connect itself.
            long start = System.currentTimeMillis();
            socket = new Socket();
            // The 2000 ms connect timeout must match getTimeout, which SpeedTestManager uses as
            // the upper bound for accepted latencies.
            socket.connect(new InetSocketAddress(host, 80), 2000);
            return (int) (System.currentTimeMillis() - start);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            // The socket is closed on both success and failure; the null check covers a throw from
            // the constructor.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getTimeout() {
        return 2000;
    }
}
