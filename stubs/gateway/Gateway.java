// Stand-in for the gateway service that a controller reaches with /G host:port (not part of this
// project): it listens, reads "TCP:host:port", connects there, answers 128 bytes that hold
// GATEWAY_CONNECT_OK or GATEWAY_CONNECT_ERROR, then relays both ways.
// Usage: java -cp ... gateway.Gateway <listen port>
package gateway;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class Gateway {

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
        while (true) {
            Socket controller = server.accept();
            new Thread(() -> serve(controller)).start();
        }
    }

    static void serve(Socket controller) {
        try {
            String request = readRequest(controller);
            byte[] answer = new byte[128];
            Socket target = null;
            String[] parts = request.split(":");
            try {
                target = new Socket(parts[1], Integer.parseInt(parts[2].trim()));
                System.arraycopy("GATEWAY_CONNECT_OK".getBytes(), 0, answer, 0, 18);
            } catch (IOException | RuntimeException e) {
                System.arraycopy("GATEWAY_CONNECT_ERROR".getBytes(), 0, answer, 0, 21);
            }
            controller.getOutputStream().write(answer);
            if (target == null) {
                controller.close();
                return;
            }
            Socket to = target;
            new Thread(() -> relay(controller, to)).start();
            relay(to, controller);
        } catch (IOException e) {
            System.err.println(e);
        }
    }

    /**
     * Reads the request, which comes with no terminator: all that arrives until the line is
     * quiet for half a second.
     */
    static String readRequest(Socket controller) throws IOException {
        InputStream in = controller.getInputStream();
        StringBuilder request = new StringBuilder();
        byte[] buffer = new byte[256];
        int n = in.read(buffer);
        controller.setSoTimeout(500);
        try {
            while (n > 0) {
                request.append(new String(buffer, 0, n));
                n = in.read(buffer);
            }
        } catch (SocketTimeoutException e) {
            // the whole request is in
        }
        controller.setSoTimeout(0);
        return request.toString();
    }

    static void relay(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer))
                out.write(buffer, 0, n);
        } catch (IOException e) {
            // one side closed
        }
        try {
            from.close();
            to.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
