/*
 * Stand-in for a network thermal printer, for trying the app without the device (the printer
 * itself is not rebuilt here). Listens on 127.0.0.1 at the given TCP port and writes the raw bytes
 * of each connection to a new file in the given folder. When a connection closes, prints one line
 * to stdout: the file path and the byte count. The bytes are not decoded. Each connection has its
 * own thread, so a kept-alive connection does not block others.
 *
 * Usage: java stubs/PrinterStandIn.java <port> <outDir>
 */
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

public class PrinterStandIn {
    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("Usage: java PrinterStandIn.java <port> <outDir>");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        Path outDir = Paths.get(args[1]);
        Files.createDirectories(outDir);
        AtomicInteger counter = new AtomicInteger();
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.err.println("Listening on 127.0.0.1:" + port + ", writing to " + outDir.toAbsolutePath());
            while (true) {
                Socket socket = server.accept();
                Path file = outDir.resolve(String.format("job-%d-%04d.bin", System.currentTimeMillis(), counter.incrementAndGet()));
                new Thread(() -> receive(socket, file)).start();
            }
        }
    }

    /** Copies everything the client sends into file, then reports it. */
    private static void receive(Socket socket, Path file) {
        long count = 0;
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = Files.newOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; count += n) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (Exception e) {
            System.err.println(file + ": " + e);
        }
        synchronized (System.out) {
            System.out.println(file.toAbsolutePath() + " " + count);
            System.out.flush();
        }
    }
}
