package com.norvifen.truckerdriver.bean;

/**
 * A phone contact shown in the invite list: name, number, photo URI, and its status on the
 * platform once known (null before).
 */
public class ConnectionPerson {

    /** error: the lookup failed; friend; nofriend: registered but not a friend; stranger: not registered. */
    public enum ContactStatus {
        error, friend, nofriend, stranger
    }

    private final String name;
    private final String number;
    private final String uri;
    private ContactStatus status;

    public ConnectionPerson(String name, String number, String uri) {
        this.name = name;
        this.number = number;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getUri() {
        return uri;
    }

    public ContactStatus getStatus() {
        return status;
    }

    public void setStatus(ContactStatus status) {
        this.status = status;
    }
}
