package com.elmerio.money.models.users;

/**
 * An EventBus event: an action name and an optional payload (a String or an int id).
 */
public class Pusher {
    private String action;
    private Object data;

    public Pusher(String action) {
        this.action = action;
    }

    public Pusher(String action, String data) {
        this.action = action;
        this.data = data;
    }

    public Pusher(String action, int data) {
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }
}
