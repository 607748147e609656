/*
 * Binds a TCP server socket to a port while constructing and closes it on dispose, rethrowing
 * either failure as a libGDX runtime exception; the port-only constructor delegates with a null
 * host.
 */
package app.network;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

public class ServerSocketHandle implements ServerHandle {

    private Net.Protocol app;
    private ServerSocket serverSocket;


    public ServerSocketHandle(Net.Protocol app, int port, ServerConfig config) {
        this(app, null, port, config);
    }

    public ServerSocketHandle(Net.Protocol app, String host, int port, ServerConfig config) {
        this.app = app;

        try {
            serverSocket = new ServerSocket();
            // A null host binds on all local interfaces; port 0 lets the system choose a free
            // port.
            InetSocketAddress address = host != null ? new InetSocketAddress(host, port) : new InetSocketAddress(port);
            serverSocket.bind(address);
        }
        catch (Exception ex) {
            throw new GdxRuntimeException("Cannot create a server socket at port " + port + ".", ex);
        }
    }

    @Override
    public void dispose() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
                // Clearing it after a successful close makes repeat dispose calls no-ops.
                serverSocket = null;
            }
            catch (Exception ex) {
                throw new GdxRuntimeException("Error closing server.", ex);
            }
        }
    }
}
