/*
 * Declares the factory contract that Scheme stores: create a socket, connect it to a remote
 * address from a given local address, and report whether a socket is secure.
 */
package elveren;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import app.params.Parameters;

@Deprecated
public interface ConnectSocketFactory {
    boolean isSocketSecure(Socket socket);

    Socket createSocket(Parameters params);

    Socket connectSocket(Socket socket, InetSocketAddress remoteAddress, InetSocketAddress localAddress, Parameters params) throws SocketException, UnknownHostException, ConnectTimeoutException;
}
