/*
 * Holds a single public int channelID, which is 0 until assigned.
 */
package com.zenvora.hepi.bean;

public class MatchInfoBean {

    public int channelID;
}
