// Plain stand-in for ShareSDK's ShortMessage platform (a vendor service not available here): a small
// replacement giving its platform name.
package cn.sharesdk.system.text;

public class ShortMessage {
    public static final String NAME = "ShortMessage";
}
