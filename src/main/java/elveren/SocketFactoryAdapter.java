/*
 * Adapts a PlainSocketFactory2 to ConnectSocketFactory by unpacking socket addresses into the
 * host, port and local binding values it expects. Equality and hash code follow the wrapped
 * factory.
 */
package elveren;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import app.params.Parameters;

@Deprecated
class SocketFactoryAdapter implements ConnectSocketFactory {
    private final PlainSocketFactory2 factory;

    SocketFactoryAdapter(PlainSocketFactory2 factory) {
        this.factory = factory;
    }

    @Override
    public boolean isSocketSecure(Socket socket) {
        return this.factory.isSocketSecure(socket);
    }

    @Override
    public Socket createSocket(Parameters params) {
        // Parameters are dropped because the wrapped factory creates sockets without them.
        return this.factory.createSocket();
    }

    @Override
    public Socket connectSocket(Socket socket, InetSocketAddress remoteAddress, InetSocketAddress localAddress, Parameters params) throws SocketException, UnknownHostException, ConnectTimeoutException {
        InetAddress bindAddr;
        int bindPort;
        // getHostName may do a reverse lookup when the address was built from a raw IP.
        String target = remoteAddress.getHostName();
        int port = remoteAddress.getPort();
        if (localAddress != null) {
            bindAddr = localAddress.getAddress();
            bindPort = localAddress.getPort();
        } else {
            // Without a local address, the wrapped factory gets a null address and port 0.
            bindAddr = null;
            bindPort = 0;
        }
        return this.factory.connectSocket(socket, target, port, bindAddr, bindPort, params);
    }

    public boolean equals(Object o) {
        Object other;
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        PlainSocketFactory2 ownFactory = this.factory;
        if (o instanceof SocketFactoryAdapter) {
            other = ((SocketFactoryAdapter) o).factory;
        } else {
            // A non-adapter argument is compared directly with the wrapped factory, so an adapter
            // equals the raw factory it wraps.
            other = o;
        }
        return ownFactory.equals(other);
    }

    public int hashCode() {
        return this.factory.hashCode();
    }
}
