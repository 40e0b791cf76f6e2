// Plain stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb): a small replacement holding the
// authorization data of a platform as JSON. Nothing fills it but importData: this host has no
// vendor client to sign in with.
package cn.sharesdk.framework;

public class PlatformDb {
    private String data;

    public void importData(String json) {
        data = json;
    }

    public String exportData() {
        return data;
    }
}
