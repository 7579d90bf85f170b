/*
 * Wraps a LayeredSocketFactoryV1. Plain socket calls go through the inherited
 * SocketFactoryAdapter, and the layering call goes to the same factory, which is kept here under
 * its layered type.
 */
package elveren;

import java.io.IOException;
import java.net.Socket;

import app.params.Parameters;

@Deprecated
class LayeredSocketFactoryAdapterV1 extends SocketFactoryAdapter implements SchemeSocketFactory {
    private final LayeredSocketFactoryV1 layeredFactory;

    LayeredSocketFactoryAdapterV1(LayeredSocketFactoryV1 factory) {
        super(factory);
        this.layeredFactory = factory;
    }

    @Override
    // elveren.SchemeSocketFactory
    public Socket createSocket(Socket socket, String target, int port, Parameters params) throws IOException {
        return this.layeredFactory.createLayeredSocket(socket, target, port, true);
    }
}
