// Plain stand-in for the Umeng share client's platform list, written for this app: the platforms the app names.
package com.umeng.socialize.bean;

/**
 * Share and sign-in platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, DOUBAN, QQ
}
