package userexperience;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import app.brabenia.BrabeNiaPrefs;
import app.log3.Logger2;

/**
 * The user experience SDK's local HTTP server on 127.0.0.1: pages and other apps send it data (a POST
 * body, or for a GET the decoded query), which BrabeNiaEngine.onHijackData handles; its answer is the
 * response's body. Binding is reported (BrabeNiaEngine.reportLaunch); a failed bind moves the engine
 * to its next fallback port. Each request counts as a session (BrabeNiaPrefs' click count).
 */
public final class LocalHttpServer {

    private final Context context;
    private final int port;
    private volatile ServerSocket serverSocket;

    public LocalHttpServer(Context context, int port) {
        this.context = context;
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "LocalHttpServer_" + port);
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        ServerSocket socket = serverSocket;
        serverSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void serve() {
        UserExperienceSdk.BrabeNiaEngine engine = UserExperienceSdk.BrabeNiaEngine.getInstance(context);
        ServerSocket socket;
        try {
            socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            Logger2.log("LocalHttpServer", "bind " + port + " failed: " + e);
            engine.reportLaunch(false);
            return;
        }
        serverSocket = socket;
        BrabeNiaPrefs.setSsTime(context, System.currentTimeMillis());
        engine.reportLaunch(true);
        while (serverSocket == socket) {
            try (Socket client = socket.accept()) {
                handle(engine, client);
            } catch (IOException e) {
                if (serverSocket != socket) {
                    break;
                }
                Logger2.log("LocalHttpServer", "request failed: " + e);
            }
        }
    }

    private void handle(UserExperienceSdk.BrabeNiaEngine engine, Socket client) throws IOException {
        InputStream in = client.getInputStream();
        String requestLine = readLine(in);
        if (requestLine == null || requestLine.isEmpty()) {
            return;
        }
        int contentLength = 0;
        String header;
        while ((header = readLine(in)) != null && !header.isEmpty()) {
            int colon = header.indexOf(':');
            if (colon > 0 && header.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                contentLength = Integer.parseInt(header.substring(colon + 1).trim());
            }
        }
        String message;
        if (contentLength > 0) {
            byte[] body = new byte[contentLength];
            int read = 0;
            while (read < contentLength) {
                int n = in.read(body, read, contentLength - read);
                if (n == -1) {
                    break;
                }
                read += n;
            }
            message = new String(body, 0, read, "UTF-8");
        } else {
            String[] parts = requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "";
            int query = target.indexOf('?');
            message = query >= 0 ? Uri.decode(target.substring(query + 1)) : "";
        }
        BrabeNiaPrefs.setClickCount(context, BrabeNiaPrefs.getClickCount(context) + 1);
        String answer = message.isEmpty() ? null : engine.onHijackData(message);
        byte[] body = (answer == null ? "" : answer).getBytes("UTF-8");
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=utf-8\r\n"
                + "Access-Control-Allow-Origin: *\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("UTF-8");
    }
}
