package cn.leancloud.chatkit.bean;

import java.io.Serializable;

/**
 * One chat member as the member screens show it: user id, display name and avatar URL. It travels
 * between screens inside Serializable extras.
 */
public class ChatInfo implements Serializable {
    private String id;
    private String name;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
