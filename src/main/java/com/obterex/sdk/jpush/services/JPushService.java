/*
 * Empty subclass that exposes JPush's JCommonService under this package.
 */
package com.obterex.sdk.jpush.services;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
