/*
 * Presents a LayeredSocketFactory as a SchemeSocketFactory so Scheme can store it as a layered
 * factory. The three ConnectSocketFactory methods forward unchanged to the wrapped factory, and
 * only the layering call is translated.
 */
package elveren;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import app.params.Parameters;

@Deprecated
class LayeredSocketFactoryAdapter implements SchemeSocketFactory {
    /**
     * Held for the adapter's lifetime, and every call forwards to it.
     */
    private final LayeredSocketFactory factory;

    LayeredSocketFactoryAdapter(LayeredSocketFactory factory) {
        this.factory = factory;
    }

    @Override
    // elveren.ConnectSocketFactory
    public boolean isSocketSecure(Socket sock) {
        return this.factory.isSocketSecure(sock);
    }

    @Override
    // elveren.ConnectSocketFactory
    public Socket createSocket(Parameters params) {
        return this.factory.createSocket(params);
    }

    @Override
    // elveren.ConnectSocketFactory
    public Socket connectSocket(Socket sock, InetSocketAddress remoteAddress, InetSocketAddress localAddress, Parameters params) throws SocketException, UnknownHostException, ConnectTimeoutException {
        return this.factory.connectSocket(sock, remoteAddress, localAddress, params);
    }

    @Override
    // elveren.SchemeSocketFactory
    public Socket createSocket(Socket socket, String target, int port, Parameters params) throws IOException {
        // Translates to createLayeredSocket with autoClose fixed to true; params are not passed
        // on, so per-connection parameters cannot affect layering.
        return this.factory.createLayeredSocket(socket, target, port, true);
    }
}
