/*
 * Sends a heartbeat when the connection has read nothing for a while. An IdleStateHandler ahead of
 * it in the pipeline raises READER_IDLE events. This handler forwards each event onward, then
 * hands a single reused task to the client's work executor, and that task sends message type 3.
 */
package com.zenvora.hepi.thirdparty.nettyclient.netty;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class HeartbeatHandler extends ChannelInboundHandlerAdapter {


    private NettyClient imsClient;

    public HeartbeatHandler(NettyClient protocol) {
        imsClient = protocol;
    }


    private HeartbeatTask heartbeatTask;

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Pass the event on first so later handlers still see it.
        super.userEventTriggered(ctx, evt);
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent event = (IdleStateEvent) evt;
            IdleState state = event.state();


            switch (state) {

                case READER_IDLE:
                    if (heartbeatTask == null) {
                        // Created once per handler and reused for every idle event.
                        heartbeatTask = new HeartbeatTask();
                    }
                    imsClient.getLoopGroup().execWorkTask(heartbeatTask);
                    break;
                default:
                    break;
            }
        }
    }


    private class HeartbeatTask implements Runnable {
        @Override
        public void run() {

            // 3: heartbeat message
            imsClient.sendMsgInner(3);
        }
    }

}
