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
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the backend's socket: varint32-framed protobuf Messages both ways on a loopback port.
 * A login (type 1) names the user by the header's token; push() sends a message to a logged-in user.
 * A heartbeat (3) is answered with its response (4), a logout (2) ends the user's session on the socket.
 * Pushed messages ask for an ack (type 0 with the body's id); those not acked, and chat messages sent
 * while their receiver was away, go out again at the user's next login.
 */
final class SocketHub {

    private final Store store;
    private final ServerSocket socket;
    private final Map<Long, OutputStream> online = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Message>> unacked = new ConcurrentHashMap<>();
    private final Map<String, Integer> received = new ConcurrentHashMap<>();
    /** Told when a user's socket logs in (true) or is lost (false); RoomApi tells the user's room. */
    java.util.function.BiConsumer<Long, Boolean> presence = (uid, online) -> { };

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
        return push(uid, type, content, false);
    }

    /** As push; kept is delivered at the user's next login when the user isn't connected now. */
    boolean push(long uid, int type, String content, boolean kept) {
        SingleMessage single = SingleMessage.newBuilder().setType(type)
                .setId(UUID.randomUUID().toString()).setContent(content).build();
        Message message = Message.newBuilder().setBody(Body.newBuilder().setId(single.getId())
                .setAck(type != 3).addMsgs(single)).build();
        if (message.getBody().getAck() && (kept || online.containsKey(uid))) {
            pending(uid).put(single.getId(), message);
        }
        return send(uid, message);
    }

    /** How many messages of that type the user has sent on the socket. */
    int received(long uid, int type) {
        return received.getOrDefault(uid + ":" + type, 0);
    }

    /** Closes the user's connection, as a network loss would. */
    void drop(long uid) throws IOException {
        OutputStream out = online.remove(uid);
        if (out != null) {
            out.close();
            presence.accept(uid, false);
        }
    }

    private Map<String, Message> pending(long uid) {
        return unacked.computeIfAbsent(uid, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    private boolean send(long uid, Message message) {
        OutputStream out = online.get(uid);
        if (out == null) {
            return false;
        }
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
        OutputStream out = null;
        try (Socket c = client; InputStream in = c.getInputStream()) {
            out = c.getOutputStream();
            Message message;
            while ((message = Message.parseDelimitedFrom(in)) != null) {
                for (SingleMessage single : message.getBody().getMsgsList()) {
                    if (single.getType() == 1) {
                        Store.Account user = store.byToken(message.getHeader().getToken());
                        if (user != null) {
                            uid = user.uid;
                            online.put(uid, out);
                            pending(uid).values().forEach(m -> send(user.uid, m));
                            presence.accept(uid, true);
                        }
                        StandInServer.log("socket login " + (user == null ? "refused" : "uid " + uid));
                    } else if (uid != null) {
                        received.merge(uid + ":" + single.getType(), 1, Integer::sum);
                        if (single.getType() == 0) {
                            pending(uid).remove(message.getBody().getId());
                        } else if (single.getType() == 2) {
                            online.remove(uid, out);
                        } else if (single.getType() == 3) {
                            send(uid, Message.newBuilder().setBody(Body.newBuilder()
                                    .addMsgs(SingleMessage.newBuilder().setType(4))).build());
                        }
                    }
                }
            }
        } catch (IOException e) {
            // the connection ended
        } finally {
            if (uid != null && online.remove(uid, out)) {
                presence.accept(uid, false);
            }
        }
    }
}
