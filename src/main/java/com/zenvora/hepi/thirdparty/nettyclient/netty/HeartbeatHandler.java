package com.zenvora.hepi.thirdparty.nettyclient.netty;

import c.a.c.n;
import c.a.c.q;
import c.a.d.b.a_2;
import c.a.d.b.b_2;

public class HeartbeatHandler extends q {


    private NettyClient imsClient;

    public HeartbeatHandler(NettyClient protocol) {
        imsClient = protocol;
    }


    private HeartbeatTask heartbeatTask;

    @Override
    public void userEventTriggered(n ctx, Object evt) throws Exception {
        super.userEventTriggered(ctx, evt);
        if (evt instanceof b_2) {
            b_2 event = (b_2) evt;
            a_2 state = event.a();


            // Only READER_IDLE triggers a heartbeat; every other state is ignored.
            switch (state) {

                case READER_IDLE:
                    // One task instance is created lazily and reused for every idle period.
                    if (heartbeatTask == null) {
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
