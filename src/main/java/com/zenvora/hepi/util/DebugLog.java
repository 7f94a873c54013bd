/*
 * Reports args through HttpManager only when the session server type equals "rc"; otherwise it
 * does nothing.
 */
package com.zenvora.hepi.util;

import com.zenvora.hepi.net.HttpManager;

public class DebugLog {

    public static void print(Object ...args){
        String type = UserSession.getInstance().getServerType();
        if (type.equals("rc")){
            HttpManager.getInstance().reportFeedbackActive(args);
        }
    }

}
