/*
 * Gets a free loopback port and opens a server handle and a client handle on it, then disposes
 * both. A fresh client connecting to that port must then fail with GdxRuntimeException, which
 * shows that disposing the server closed its listening socket.
 */
package app.network;

import static org.junit.Assert.fail;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

public class ClientSocketHandleTest {
    @Test
    public void clientConnectsToListeningServerAndBothClose() throws IOException {
        int port;
        // Port 0 lets the system pick a free port; the probe closes at the end of the try, so the
        // server handle can bind to it.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        ServerSocketHandle server = new ServerSocketHandle(Net.Protocol.TCP, "127.0.0.1", port, new ServerConfig());
        ClientSocketHandle client = new ClientSocketHandle(Net.Protocol.TCP, "127.0.0.1", port, new ClientConfig());
        client.dispose();
        server.dispose();
        // The server socket is closed, so nothing listens on the port any more.
        try {
            new ClientSocketHandle(Net.Protocol.TCP, "127.0.0.1", port, new ClientConfig()).dispose();
            fail("connected to a closed server");
        } catch (GdxRuntimeException expected) {
        }
    }
}
