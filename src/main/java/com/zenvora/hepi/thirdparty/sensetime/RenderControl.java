/*
 * Provides start, resize and stop calls whose bodies are empty, so none has any effect.
 */
package com.zenvora.hepi.thirdparty.sensetime;

public class RenderControl {
    public void start() {

    }

    public void resize(int width, int height, int orientation) {

    }

    public void stop() {

    }
}
