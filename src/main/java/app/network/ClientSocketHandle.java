package app.network;

import com.badlogic.gdx.o_2;
import com.badlogic.gdx.utils.t_2;

import java.net.InetSocketAddress;
import java.net.Socket;

public class ClientSocketHandle implements ClientHandle {

    private Socket socket;


    /**
     * Any failure, including an unresolvable host or a bad port, is rethrown wrapped with host and
     * port.
     */
    public ClientSocketHandle(o_2.d_2 app, String host, int port, ClientConfig config) {
        try {
            socket = new Socket();
            // Options only take effect before connect, so this must run first.
            configure(config);
            InetSocketAddress address = new InetSocketAddress(host, port);
            // No timeout is given, so this blocks until connected or refused.
            socket.connect(address);
        }
        catch (Exception ex) {
            throw new t_2("Error making a socket connection to " + host + ":" + port, ex);
        }
    }

    private void configure(ClientConfig config) {
    }

    @Override
    public void dispose() {
        // Nulling after close makes repeat calls no-ops. A failed close leaves the socket set.
        if (socket != null) {
            try {
                socket.close();
                socket = null;
            }
            catch (Exception ex) {
                throw new t_2("Error closing socket.", ex);
            }
        }
    }
}
