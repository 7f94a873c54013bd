/*
 * Builds the pipeline for each new channel. Inbound bytes are split into varint32-length frames,
 * parsed into Message, passed through HeartbeatRespHandler and delivered to TCPReadHandler.
 * Outbound Messages run tail to head, so ProtobufEncoder serializes first and the prepender then
 * adds the varint length.
 */
package com.zenvora.hepi.thirdparty.nettyclient.netty;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

import com.zenvora.hepi.thirdparty.nettyclient.protobuf.message.Message;

public class TCPChannelInitializerHandler extends ChannelInitializer<Channel> {


    private NettyClient imsClient;

    public TCPChannelInitializerHandler(NettyClient iwClient) {
        imsClient = iwClient;
    }

    @Override
    protected void initChannel(Channel channel) throws Exception {
        ChannelPipeline pipeline = channel.pipeline();
        pipeline.addLast(new ChannelHandler[]{new ProtobufVarint32FrameDecoder()});
        pipeline.addLast(new ChannelHandler[]{new ProtobufDecoder(Message.getDefaultInstance())});
        pipeline.addLast(new ChannelHandler[]{new ProtobufVarint32LengthFieldPrepender()});
        pipeline.addLast(new ChannelHandler[]{new ProtobufEncoder()});
        // Named by simple class name so that addHeartbeatHandler can find TCPReadHandler and
        // insert HeartbeatHandler before it.
        pipeline.addLast(HeartbeatRespHandler.class.getSimpleName(), new HeartbeatRespHandler(imsClient));
        pipeline.addLast(TCPReadHandler.class.getSimpleName(), new TCPReadHandler(imsClient));
    }
}
