// Plain stand-in for ShareSDK's Wechat platform (a vendor service not available here): a small
// replacement giving its platform name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
