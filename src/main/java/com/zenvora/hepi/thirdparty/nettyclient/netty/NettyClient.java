/*
 * Holds one protobuf-over-TCP connection through a singleton and reconnects it. start checks token
 * and server, builds the executors and header, and calls resetConnect, which marks a reconnect and
 * gives ResetConnectRunnable to the boss executor; that task builds a Bootstrap and loops in
 * connectServer until a channel opens or the task is superseded. onConnectStatusCallback turns the
 * result into app state, HttpManager reports, a heartbeat handler and a type 1 message, then
 * dispatches the status through NettyEventCenter. Inbound Messages reach receiveMsg per
 * SingleMessage type and share that key space with statuses: obj is an Integer for statuses and a
 * SingleMessage otherwise.
 */
package com.zenvora.hepi.thirdparty.nettyclient.netty;

import android.text.TextUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.util.DeviceConfig;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.thirdparty.nettyclient.eventCenter.NettyEventCenter;
import com.zenvora.hepi.thirdparty.nettyclient.eventCenter.NettyEventListener;
import com.zenvora.hepi.thirdparty.nettyclient.protobuf.message.Body;
import com.zenvora.hepi.thirdparty.nettyclient.protobuf.message.Header;
import com.zenvora.hepi.thirdparty.nettyclient.protobuf.message.Message;
import com.zenvora.hepi.thirdparty.nettyclient.protobuf.message.SingleMessage;
import com.zenvora.hepi.thirdparty.nettyclient.threadpool.ExecutorServiceFactory;

import java.util.concurrent.TimeUnit;

import kascend.core.KSDevice;

public class NettyClient {

    private NettyClient() {
    }

    private Channel channel;
    private Bootstrap bootstrap;
    private Header msgheader;
    private ExecutorServiceFactory mThreadGroup;

    private String mUserToken;
    private String mNettyServer;
    private int mNettyPort;

    /**
     * True from resetConnect until the current reconnect task finishes or close runs; while it is
     * set, start and resetConnect return early.
     */
    private volatile boolean isReconnecting = false;
    // Boss thread running the current reconnect task; a task on any other thread is stale.
    private volatile Thread reconnectThread;
    /**
     * In milliseconds; used as the offline wait, as the delay in resetConnect(true) and as the
     * backoff step in connectServer.
     */
    private int reconnectInterval = 3000;
    /**
     * Passed to Netty as CONNECT_TIMEOUT_MILLIS, so a single attempt in connectServer fails after
     * 10 s without a connection.
     */
    private int connectTimeout = 10000;
    /**
     * Reader idle time in ms before HeartbeatHandler sends a heartbeat.
     */
    private int heartbeatInterval = 10000;

    /**
     * Set by close and cleared by start; it ends connectServer's loop and makes reConnect return
     * 8.
     */
    private volatile boolean isStop = false;
    /**
     * Only ever set true, so connects after close and start still report 3 rather than 1.
     */
    private boolean loginConnected = false;

    private static NettyClient instance = new NettyClient();

    public static NettyClient getInstance() {
        return instance;
    }

    /**
     * An empty ip keeps the previous server and port.
     */
    public void start(String ip, int port) {
        LogUtils.log("NettyClient", "start server = " + ip);
        if (!TextUtils.isEmpty(ip)) {
            mNettyServer = ip;
            mNettyPort = port;
        }
        start();
    }

    /**
     * An empty token keeps the previous one.
     */
    public void start(String token) {
        if (!TextUtils.isEmpty(token)) {
            mUserToken = token;
        }
        start();
    }

    /**
     * Checks run in order. No token just logs and returns, and no server reports 9. An active
     * channel or a reconnect in progress makes the call a no-op.
     */
    public void start() {
        if (TextUtils.isEmpty(mUserToken)) {
            LogUtils.log("NettyClient","userToken IS NULL");
            return;
        }
        if (TextUtils.isEmpty(mNettyServer)) {
            LogUtils.log("NettyClient","server IS NULL");
            // 9: no server configured
            onConnectStatusCallback(9);
            return;
        }
        if (channel != null && channel.isActive() && channel.pipeline() != null) {
            return;
        }
        if (isReconnecting) {
            return;
        }
        // close sets isStop, so clearing it has to come after close; otherwise resetConnect would
        // return at once.
        close();
        this.isStop = false;
        mThreadGroup = new ExecutorServiceFactory();
        mThreadGroup.initBossLoopGroup();
        initHeadMessage(mUserToken);
        resetConnect(false);
    }

    /**
     * Once stopped, further calls return until start clears isStop.
     */
    public void close() {
        LogUtils.log("NettyClient", "close ");

        if (isStop) {
            return;
        }

        isStop = true;
        try {
            closeChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != bootstrap) {
                bootstrap.config().group().shutdownGracefully();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (null != mThreadGroup) {
                mThreadGroup.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs even if teardown throws. Clearing reconnectThread makes any running
            // reconnect task stale, so it stops looping and reports nothing. Clearing
            // isReconnecting lets a later start reconnect.
            isReconnecting = false;
            reconnectThread = null;
            channel = null;
            bootstrap = null;
            AppContext.getInstance().setImConnected(false);
        }
    }

    /**
     * Closes the channel and shuts down its event loop; the field is nulled even when this throws.
     */
    private void closeChannel() {
        try {
            if (channel != null) {
                channel.close();
                channel.eventLoop().shutdownGracefully();
            }
        } catch (Exception e) {
            LogUtils.log("NettyClient", " closeChannel  Exception  = " + e);
            e.printStackTrace();
        } finally {
            channel = null;
        }
    }

    /**
     * Runs one reconnect on a boss thread. While reconnectThread is this thread, the task may
     * report a status and clear the reconnect flags. A task superseded by close and a new start
     * therefore cannot disturb the new attempt.
     */
    private class ResetConnectRunnable implements Runnable {
        public ResetConnectRunnable() {
        }

        @Override
        public void run() {
            reconnectThread = Thread.currentThread();
            try {

                mThreadGroup.destroyWorkLoopGroup();

                LogUtils.log("NettyClient", "ResetConnectRunnable  isStop =  "+isStop);
                int connectStatus = reConnect();
                if (reconnectThread == Thread.currentThread()) {
                    onConnectStatusCallback(connectStatus);
                }
            } finally {
                // Uses the same monitor as resetConnect and the channel assignment in
                // connectServer, so the ownership check and the flag reset happen together.
                synchronized (NettyClient.this) {
                    if (reconnectThread == Thread.currentThread()) {
                        reconnectThread = null;
                        isReconnecting = false;
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh Bootstrap before connecting; returns 8 without connecting when already
     * stopped.
     */
    private int reConnect() {
        LogUtils.log("TCPReadHandler", "reConnect");
        if (!isStop) {
            initBootstrap();
            return connectServer();
        } else {
            return 8;
        }
    }

    // Returns 7 once connected, 8 when stopped or interrupted
    private int connectServer() {
        LogUtils.log("nettyclient", " connectServer  isStop = "+isStop);
        int count = 0;
        // On each pass, when offline, wait reconnectInterval and then attempt anyway. sync blocks
        // until the channel connects, or throws on failure or timeout.
        while (!isStop && reconnectThread == Thread.currentThread()) {
            if (!NetworkMonitor.getInstance().isConnected()) {
                LogUtils.log("NettyClient", "Network  not Available ");
                try {
                    Thread.sleep(reconnectInterval);
                } catch (Exception e) {

                }
            }
            try {
                Channel connected = bootstrap.connect(mNettyServer, mNettyPort).sync().channel();
                // If close or a newer task took over while connecting, the new channel is closed
                // instead of replacing the owner's.
                synchronized (this) {
                    if (reconnectThread != Thread.currentThread()) {
                        connected.close();
                        return 8;
                    }
                    channel = connected;
                }
            } catch (Exception ex) {
                // Only the owning task clears channel, so a stale failure cannot null a channel
                // set by a newer task.
                if (reconnectThread == Thread.currentThread()) {
                    channel = null;
                }
            }
            try {
                if(channel != null){
                    return 7;
                }else{
                    // Backoff grows linearly from 0 and is capped at 60 s. With 3000 ms the waits
                    // are 0, 3000, 6000 and so on, reaching 60000 on the 21st failure and staying
                    // there.
                    int sleepTime = reconnectInterval * count;
                    if (sleepTime > 60 * 1000) {
                        sleepTime = 60 * 1000;
                    }
                    LogUtils.log("nettyclient", " sleepTime =  " + sleepTime);
                    Thread.sleep(sleepTime);
                    count = count + 1;
                }
            } catch (InterruptedException e) {
                break;
            }
        }
        return 8;
    }

    /**
     * Shuts down the previous bootstrap's event loop group before replacing it; the finally nulls
     * the field even if that shutdown throws.
     */
    private void initBootstrap() {
        try {
            if (bootstrap != null) {
                bootstrap.config().group().shutdownGracefully();
            }
        } finally {
            bootstrap = null;
        }
        NioEventLoopGroup workerGroup = new NioEventLoopGroup(3);
        bootstrap = new Bootstrap();
        bootstrap.group(workerGroup);
        bootstrap.channel(NioSocketChannel.class);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, connectTimeout);

        bootstrap.handler(new TCPChannelInitializerHandler(this));
    }

    /**
     * Runs after each successful connect. Handlers are named by simple class name, and Netty
     * rejects duplicate names, so old ones are removed before being added again. The
     * IdleStateHandler goes first with writer and all-idle checks off. HeartbeatHandler goes just
     * before TCPReadHandler, which puts it after HeartbeatRespHandler; it is skipped if
     * TCPReadHandler is absent.
     */
    public void addHeartbeatHandler() {
        if (channel == null || !channel.isActive() || channel.pipeline() == null) {
            return;
        }
        try {
            if (channel.pipeline().get(IdleStateHandler.class.getSimpleName()) != null) {
                channel.pipeline().remove(IdleStateHandler.class.getSimpleName());
            }
            channel.pipeline().addFirst(IdleStateHandler.class.getSimpleName(),
                    new IdleStateHandler(heartbeatInterval, 0L, 0L, TimeUnit.MILLISECONDS));
            if (channel.pipeline().get(HeartbeatHandler.class.getSimpleName()) != null) {
                channel.pipeline().remove(HeartbeatHandler.class.getSimpleName());
            }
            if (channel.pipeline().get(TCPReadHandler.class.getSimpleName()) != null) {
                channel.pipeline().addBefore(TCPReadHandler.class.getSimpleName(),
                        HeartbeatHandler.class.getSimpleName(), new HeartbeatHandler(this));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts a reconnect unless the client is stopped or already reconnecting. With shouldSleep it
     * first reports 8 and blocks the calling thread for reconnectInterval ms.
     */
    public void resetConnect(final boolean shouldSleep) {
        LogUtils.log("NettyClient", "resetConnect ");
        if (isStop) {
            return;
        }
        if (isReconnecting) {
            return;
        }
        if (shouldSleep) {
            onConnectStatusCallback(8);
            try {
                Thread.sleep(reconnectInterval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Both flags are checked again under the lock, since the sleep or another thread may have
        // changed them.
        synchronized (this) {
            if (isStop) {
                return;
            }
            if (isReconnecting) {
                return;
            }
            isReconnecting = true;
            // 6: reconnecting
            onConnectStatusCallback(6);
            closeChannel();
            mThreadGroup.execBossTask(new ResetConnectRunnable());
        }
    }

    /**
     * Only status 7 sets the app's connected flag. On 7 it adds the heartbeat handler and sends
     * type 1 when a token is set. Status 8 reports 2 only if getToken2 is non-empty. Every status,
     * including 6 and 9, is then dispatched with the code as both key and payload.
     */
    private void onConnectStatusCallback(int connectStatus) {
        LogUtils.log("nettyclient", "connectStatus = " + connectStatus);
        AppContext.getInstance().setImConnected(connectStatus == 7);
        if (connectStatus == 7) {
            // Report 1 for the first successful connection, 3 for later reconnections
            if (!loginConnected) {
                loginConnected = true;
                HttpManager.getInstance().reportSocketStatus(1);
            } else {
                HttpManager.getInstance().reportSocketStatus(3);
            }
            addHeartbeatHandler();
            if (!TextUtils.isEmpty(mUserToken))
                sendMsgInner(1);
        } else if (connectStatus == 8) {

            if (!TextUtils.isEmpty(UserSession.getInstance().getToken2())) {
                HttpManager.getInstance().reportSocketStatus(2);
            }
        }
        NettyEventCenter.dispatchEvent(connectStatus, connectStatus);
    }

    public ExecutorServiceFactory getLoopGroup() {
        return mThreadGroup;
    }

    /**
     * Returns false and drops msg when there is no active channel; true only means the write was
     * queued. Acks (type 0) are not logged.
     */
    public boolean sendMsg(Message msg) {

        if (msg != null && channel != null && channel.isActive()) {
            if (msg.getBody().getMsgs(0).getType() != 0) {
                LogUtils.log("Nettyclient", "nettyclient....send msg typr = " + msg.getBody().getMsgs(0).getType());
            }
            channel.writeAndFlush(msg);
            return true;
        }
        return false;
    }

    /**
     * Each SingleMessage is dispatched separately under its own type, in order; for example, a
     * body with types 5 and 12 makes two dispatches.
     */
    public void receiveMsg(Message msg) {

        for (int i = 0; i < msg.getBody().getMsgsCount(); i++) {
            SingleMessage singleMessage = msg.getBody().getMsgs(i);
            NettyEventCenter.dispatchEvent(singleMessage.getType(), singleMessage);
        }
    }

    public void userLogout() {
        sendMsgInner(2);
    }

    public void sendMsgInner(int type) {
        sendMsgInner(type, null);
    }

    /**
     * obj is read only for type 0 and must then be a String. The header is whatever
     * initHeadMessage last built; before it has built one the message goes without.
     */
    public void sendMsgInner(int msgType, Object obj) {
        Header header = msgheader;
        Message.Builder msgBuilder = Message.newBuilder();
        if (header != null)
            msgBuilder.setHeader(header);
        Body.Builder bodyBuilder = Body.newBuilder();
        SingleMessage.Builder singleMsg = SingleMessage.newBuilder();
        singleMsg.setType(msgType);
        // Type 0 is an ack carrying the id of the acknowledged message
        if (msgType == 0 && obj != null) {
            String id = (String) obj;
            singleMsg.setId(id);
            bodyBuilder.setId(id);
        }
        bodyBuilder.addMsgs(singleMsg.build());
        msgBuilder.setBody(bodyBuilder.build());

        Message msgCall = msgBuilder.build();
        sendMsg(msgCall);
    }

    /**
     * Registering also calls start, so registering a listener can trigger the connection once
     * token and server are known.
     */
    public void registerNettyListener(NettyEventListener listener, int[] msgTypes) {
        LogUtils.log("NettyClient", "registerNettyListener  " + listener);
        NettyEventCenter.registerEventListener(listener, msgTypes);
        start();
    }

    public void unRegisterNettyListener(NettyEventListener listener, int[] msgTypes) {
        LogUtils.log("NettyClient", "unRegisterNettyListener " + listener);
        NettyEventCenter.unregisterEventListener(listener, msgTypes);
    }

    /**
     * A null token keeps an existing header. Otherwise a new header replaces it, with token,
     * device id and device info set only when non-null; the remaining fields are fixed values.
     */
    public void initHeadMessage(String token) {
        if (token == null && null != msgheader) {
            return;
        }
        Header.Builder header = Header.newBuilder();
        if (token != null) {
            header.setToken(token);
        }
        if (KSDevice.getInstance().getDeviceId() != null) {
            header.setId(KSDevice.getInstance().getDeviceId());
        }
        header.setAv("105");
        header.setSv("0.1");
        if (DeviceConfig.deviceInfo.get("device_manufacturer") != null) {
            header.setDi(DeviceConfig.deviceInfo.get("device_manufacturer"));
        }
        if (DeviceConfig.deviceInfo.get("device_versionid") != null) {
            header.setDv(DeviceConfig.deviceInfo.get("device_versionid"));
        }

        header.setAi(1000);
        msgheader = header.build();
    }

    public Header getMsgHeader() {
        return msgheader;
    }

}
