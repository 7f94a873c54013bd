/*
 * Callback that NettyEventCenter invokes synchronously for each matching dispatch.
 */
package com.zenvora.hepi.thirdparty.nettyclient.eventCenter;

public interface NettyEventListener {
    void onCEvent(NettyEvent event);
}
