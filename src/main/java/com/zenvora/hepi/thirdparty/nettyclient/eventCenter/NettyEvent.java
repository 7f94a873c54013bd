/*
 * Carries one dispatched message type and its payload to listeners.
 */
package com.zenvora.hepi.thirdparty.nettyclient.eventCenter;

public class NettyEvent {
    public int msgType;
    public Object obj;
}
