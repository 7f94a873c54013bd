/*
 * Stand-in for the RxGalleryFinal picker's RxBusResultDisposable (not served by the registries
 * here): the receiver of a picked item.
 */
package com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus;

public abstract class RxBusResultDisposable<T> {

    protected abstract void onEvent(T t) throws Exception;

    public void deliver(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            android.util.Log.w("RxGalleryFinal", "onEvent failed", e);
        }
    }
}
