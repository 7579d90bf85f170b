/*
 * Extends PlainSocketFactory2 with wrapping an existing socket for a host and port.
 */
package elveren;

import java.io.IOException;
import java.net.Socket;

@Deprecated
public interface LayeredSocketFactoryV1 extends PlainSocketFactory2 {
   Socket createLayeredSocket(Socket socket, String host, int port, boolean autoClose) throws IOException;
}
