/*
 * Single-method callback that delivers a result as an untyped Object.
 */
package com.zenvora.hepi.modules.h5.cswebview;

@SuppressWarnings({"unused", "WeakerAccess"})
public interface Callback {

    void onResult(Object obj);

}
