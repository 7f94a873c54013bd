/*
 * Holds a view target that may be null. attach sets it, detach clears it, and isAttached reports
 * whether it is set.
 */
package com.zenvora.hepi.base;

/**
 *
 * @param <T>
 *     载体容器
 */
public abstract class ViewRef<T> {

    protected T target;

    public void attach(T target) {
        this.target = target;
    }

    public boolean isAttached() {
        return target != null;
    }

    public void detach() {
        target = null;
    }
}
