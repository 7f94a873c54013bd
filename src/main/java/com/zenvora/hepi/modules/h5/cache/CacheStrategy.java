/*
 * CacheInterceptor compares a request header with these ordinals as text.
 */
package com.zenvora.hepi.modules.h5.cache;

public enum CacheStrategy {
    FORCE,
    NOCACHE
}
