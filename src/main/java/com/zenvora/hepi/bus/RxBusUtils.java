/*
 * Static wrappers over the shared RxBus instance for posting, registering and unregistering; the
 * deprecated legacy methods delegate to register2 and unregister2 unchanged.
 */
package com.zenvora.hepi.bus;

import com.hwangjr.rxbus.RxBus;

public class RxBusUtils {
    public static void post2(Object event){
        RxBus.get().post(event);
    }

    @Deprecated
    public static void registerLegacy(Object object){
        register2(object);
    }

    public static void register2(Object object){
        RxBus.get().register(object);
    }

    @Deprecated
    public static void unregisterLegacy(Object object){
        unregister2(object);
    }

    public static void unregister2(Object object){
        RxBus.get().unregister(object);
    }


}
