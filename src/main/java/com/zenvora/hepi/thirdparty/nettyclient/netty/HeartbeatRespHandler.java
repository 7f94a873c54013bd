/*
 * Answers server heartbeats and lets every other inbound Message through. Only the first
 * SingleMessage's type is checked. A heartbeat (3) gets a type 4 reply and is consumed, so
 * TCPReadHandler never sees it.
 */
package com.zenvora.hepi.thirdparty.nettyclient.netty;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import com.zenvora.hepi.thirdparty.nettyclient.protobuf.message.Message;

public class HeartbeatRespHandler extends ChannelInboundHandlerAdapter {
    private NettyClient imsClient;
    public HeartbeatRespHandler(NettyClient protocol) {
        imsClient = protocol;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // A null message is dropped without being forwarded.
        if (msg != null) {

            Message message = (Message) msg;
            // Answer a heartbeat (3) with a heartbeat response (4), pass everything else on
            if (3 == message.getBody().getMsgs(0).getType()) {
                if (null != imsClient) {
                    imsClient.sendMsgInner(4);
                }
            } else {
                ctx.fireChannelRead(msg);
            }
        }
    }
}
