/*
 * Maps a response code to a state constant: 401 gives NEED_LOGIN (5), -100 gives NET_ERROR (3),
 * and any other code gives 4.
 */
package com.zenvora.hepi.base;

public class ErrorCodeMapper {

    // 网络不可用 (-100)
    public final static int NET_ERROR = 3;
    // 需要登录 (401)
    public final static int NEED_LOGIN = 5;
    // 其他错误
    private final static int NO_DATA = 4;

    public static int mapErrorType(int code) {
        int errorType = NO_DATA;

        if (code == 401) {
            errorType = NEED_LOGIN;
        }
        else if (code == -100) {
            errorType = NET_ERROR;
        }

        return errorType;
    }
}
