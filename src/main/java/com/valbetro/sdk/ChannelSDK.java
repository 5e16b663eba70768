/*
 * Single BaseSDK subclass instance, created on the first getInstance call and reused after that.
 */
package com.valbetro.sdk;

import com.valbetro.base.BaseSDK;

public class ChannelSDK extends BaseSDK {
    private static ChannelSDK instance;

    public static ChannelSDK getInstance() {
        if (instance == null) {
            instance = new ChannelSDK();
        }
        return instance;
    }
}
