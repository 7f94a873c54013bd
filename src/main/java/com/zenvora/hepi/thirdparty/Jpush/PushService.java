/*
 * Empty subclass of JPush's JCommonService that inherits all of its behavior unchanged.
 */
package com.zenvora.hepi.thirdparty.Jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
