/*
 * Marker interface with no methods; BaseGameView implements it.
 */
package com.zenvora.hepi.modules.gameroom.gameview;

public interface GameViewCallback {
}
