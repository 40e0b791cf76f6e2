// Plain stand-in for ShareSDK's TencentWeibo platform (a vendor service not available here): a small
// replacement giving its platform name.
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
    public static final String NAME = "TencentWeibo";
}
