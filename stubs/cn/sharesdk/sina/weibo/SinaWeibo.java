// Plain stand-in for ShareSDK's SinaWeibo platform (a vendor service not available here): a small
// replacement giving its platform name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
