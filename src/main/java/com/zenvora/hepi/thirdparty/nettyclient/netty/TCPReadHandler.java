/*
 * Last handler in the pipeline: hands decoded Messages to the client, acknowledges those that ask
 * for it, and turns a lost connection into a reconnect.
 */
package com.zenvora.hepi.thirdparty.nettyclient.netty;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelOutboundInvoker;

import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.thirdparty.nettyclient.protobuf.message.Message;

public class TCPReadHandler extends ChannelInboundHandlerAdapter   {

    private NettyClient imsClient;

    public TCPReadHandler(NettyClient ykClient) {
        imsClient = ykClient;
    }



    /**
     * Any disconnect reports 8 and waits reconnectInterval on this event-loop thread. It then
     * starts a reconnect, unless the client is stopped or a reconnect is already running.
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        LogUtils.log("TCPReadHandler", "TCPReadHandler channelInactive  = " + ctx);

        ChannelOutboundInvoker channel = ctx.channel();
        if (channel != null) {
            channel.close();
            ctx.close();
        }
        imsClient.resetConnect(true);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {

        Message body = (Message) msg;
        if (body != null && imsClient != null) {
            imsClient.receiveMsg(body);
            // The ack goes out after the listeners have run, and carries the body id.
            if(body.getBody().getAck()){
                // 0: acknowledge the received message by id
                imsClient.sendMsgInner(0,body.getBody().getId());
            }
        }
    }



    /**
     * Reconnects only when the channel is no longer active; errors on a live channel are only
     * logged and passed on.
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        LogUtils.log("TCPReadHandler", "TCPReadHandler exceptionCaught + " + cause);
        Channel channel = ctx.channel();
        if (channel != null && !channel.isActive()) {
            channel.close();
            ctx.close();
            imsClient.resetConnect(true);
        }

    }
}
