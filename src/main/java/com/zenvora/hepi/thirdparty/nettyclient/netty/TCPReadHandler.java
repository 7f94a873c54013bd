package com.zenvora.hepi.thirdparty.nettyclient.netty;

import c.a.c.d_2;
import c.a.c.n;
import c.a.c.q;
import c.a.c.y;

import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.thirdparty.nettyclient.protobuf.message.Message;

public class TCPReadHandler extends q   {

    private NettyClient imsClient;

    public TCPReadHandler(NettyClient ykClient) {
        imsClient = ykClient;
    }



    /**
     * Every channel loss triggers resetConnect(true), blocking this thread for reconnectInterval
     * and reporting status 8.
     */
    @Override
    public void channelInactive(n ctx) throws Exception {
        super.channelInactive(ctx);
        LogUtils.log("TCPReadHandler", "TCPReadHandler channelInactive  = " + ctx);

        y channel = ctx.a();
        if (channel != null) {
            channel.close();
            ctx.close();
        }
        imsClient.resetConnect(true);
    }

    @Override
    public void channelRead(n ctx, Object msg) throws Exception {

        Message body = (Message) msg;
        if (body != null && imsClient != null) {
            imsClient.receiveMsg(body);
            // The ack is sent only after every listener has handled the message on this thread.
            if(body.getBody().getAck()){
                // 0: acknowledge the received message by id
                imsClient.sendMsgInner(0,body.getBody().getId());
            }
        }
    }



    @Override
    public void exceptionCaught(n ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        LogUtils.log("TCPReadHandler", "TCPReadHandler exceptionCaught + " + cause);
        d_2 channel = ctx.a();
        // Reconnects only when the channel fails the check. Otherwise the exception is logged and
        // the channel kept.
        if (channel != null && !channel.n()) {
            channel.close();
            ctx.close();
            imsClient.resetConnect(true);
        }

    }
}
