package com.zenvora.hepi.server;

import com.zenvora.hepi.thirdparty.nettyclient.protobuf.message.Body;
import com.zenvora.hepi.thirdparty.nettyclient.protobuf.message.Message;
import com.zenvora.hepi.thirdparty.nettyclient.protobuf.message.SingleMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the backend's socket: varint32-framed protobuf Messages both ways on a loopback port.
 * A login (type 1) names the user by the header's token; push() sends a message to a logged-in user.
 */
final class SocketHub {

    private final Store store;
    private final ServerSocket socket;
    private final Map<Long, OutputStream> online = new ConcurrentHashMap<>();

    SocketHub(Store store) throws IOException {
        this.store = store;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "stand-in-socket");
        accept.setDaemon(true);
        accept.start();
    }

    int getPort() {
        return socket.getLocalPort();
    }

    boolean isOnline(long uid) {
        return online.containsKey(uid);
    }

    /** Sends one message of that type to the user; false when the user isn't connected. */
    boolean push(long uid, int type, String content) {
        OutputStream out = online.get(uid);
        if (out == null) {
            return false;
        }
        SingleMessage single = SingleMessage.newBuilder().setType(type)
                .setId(UUID.randomUUID().toString()).setContent(content).build();
        Message message = Message.newBuilder().setBody(Body.newBuilder().setId(single.getId()).addMsgs(single)).build();
        try {
            synchronized (out) {
                message.writeDelimitedTo(out);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            online.remove(uid, out);
            return false;
        }
    }

    void stop() throws IOException {
        socket.close();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread reader = new Thread(() -> read(client), "stand-in-socket-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Socket client) {
        Long uid = null;
        try (Socket c = client; InputStream in = c.getInputStream()) {
            Message message;
            while ((message = Message.parseDelimitedFrom(in)) != null) {
                for (SingleMessage single : message.getBody().getMsgsList()) {
                    if (single.getType() == 1) {
                        Store.Account user = store.byToken(message.getHeader().getToken());
                        if (user != null) {
                            uid = user.uid;
                            online.put(uid, c.getOutputStream());
                        }
                        StandInServer.log("socket login " + (user == null ? "refused" : "uid " + uid));
                    }
                }
            }
        } catch (IOException e) {
            // the connection ended
        } finally {
            if (uid != null) {
                online.remove(uid);
            }
        }
    }
}
