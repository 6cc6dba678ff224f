package com.umeng.socialize.bean;

/**
 * Stand-in for the UMeng social SDK's platform list: the platforms this app signs in and shares
 * with.
 */
public enum SHARE_MEDIA {
	/**
	 * UMeng's own SHARE_MEDIA lists many more platforms than these six.
	 */
	QQ, WEIXIN, WEIXIN_CIRCLE, QZONE, SMS, SINA
}
