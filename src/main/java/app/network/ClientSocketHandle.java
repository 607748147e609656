/*
 * Opens a blocking TCP connection to a host and port while constructing and closes it on dispose,
 * rethrowing any failure as a libGDX runtime exception.
 */
package app.network;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.net.InetSocketAddress;
import java.net.Socket;

public class ClientSocketHandle implements ClientHandle {

    private Socket socket;


    public ClientSocketHandle(Net.Protocol app, String host, int port, ClientConfig config) {
        try {
            socket = new Socket();
            configure(config);
            InetSocketAddress address = new InetSocketAddress(host, port);
            // With no timeout, connect blocks the constructor until the connection succeeds or
            // fails; an unresolvable host also throws here.
            socket.connect(address);
        }
        catch (Exception ex) {
            throw new GdxRuntimeException("Error making a socket connection to " + host + ":" + port, ex);
        }
    }

    private void configure(ClientConfig config) {
    }

    @Override
    public void dispose() {
        if (socket != null) {
            try {
                socket.close();
                // Clearing it makes repeat dispose calls no-ops.
                socket = null;
            }
            catch (Exception ex) {
                throw new GdxRuntimeException("Error closing socket.", ex);
            }
        }
    }
}
