/*
 * Extends ConnectSocketFactory with wrapping an existing socket for a host and port.
 */
package elveren;

import java.io.IOException;
import java.net.Socket;

@Deprecated
public interface LayeredSocketFactory extends ConnectSocketFactory {
   Socket createLayeredSocket(Socket socket, String host, int port, boolean autoClose) throws IOException;
}
