/*
 * Declares a factory contract that connects by host name and port with a separate local address
 * and port; SocketFactoryAdapter converts it to ConnectSocketFactory.
 */
package elveren;

import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import app.params.Parameters;

@Deprecated
public interface PlainSocketFactory2 {
    boolean isSocketSecure(Socket socket);

    Socket createSocket();

    Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, Parameters params) throws SocketException, UnknownHostException, ConnectTimeoutException;
}
