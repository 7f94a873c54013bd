/*
 * Carries an integer code and an arbitrary payload as one bus message.
 */
package com.zenvora.hepi.bus;

/**
 * messageBus
 */

public class BusEvent {
    public int code;
    public Object payload;

    public BusEvent(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }
}
