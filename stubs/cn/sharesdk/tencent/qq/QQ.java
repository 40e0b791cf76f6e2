// Plain stand-in for ShareSDK's QQ platform (a vendor service not available here): a small
// replacement giving its platform name.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
