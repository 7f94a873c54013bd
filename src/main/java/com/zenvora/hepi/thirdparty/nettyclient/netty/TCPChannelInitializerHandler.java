package com.zenvora.hepi.thirdparty.nettyclient.netty;

import c.a.c.d_2;
import c.a.c.l;
import c.a.c.s;
import c.a.c.z;
import c.a.d.a.j.b_2;
import c.a.d.a.j.c_2;

import com.zenvora.hepi.thirdparty.nettyclient.protobuf.message.Message;

public class TCPChannelInitializerHandler extends s<d_2> {


    private NettyClient imsClient;

    public TCPChannelInitializerHandler(NettyClient iwClient) {
        imsClient = iwClient;
    }

    @Override
    protected void initChannel(d_2 channel) throws Exception {
        z pipeline = channel.l();
        pipeline.a(new l[]{new c_2()});
        pipeline.a(new l[]{new c.a.d.a.j.a_2(Message.getDefaultInstance())});
        pipeline.a(new l[]{new c.a.d.a.j.d_2()});
        pipeline.a(new l[]{new b_2()});
        // The class-name keys are the names addHeartbeatHandler looks up.
        pipeline.a(HeartbeatRespHandler.class.getSimpleName(), new HeartbeatRespHandler(imsClient));
        pipeline.a(TCPReadHandler.class.getSimpleName(), new TCPReadHandler(imsClient));
    }
}
