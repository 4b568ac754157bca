/*
 * Plain holder for a channel's id, name and invite message, with no checks in its getters or
 * setters; the package-private fields can also be reached directly from the same package.
 */
package com.evlarix.models;

public class SabId {
    String channel_id;
    String channel_name;
    String invite_message;

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getInvite_message() {
        return invite_message;
    }

    public void setInvite_message(String invite_message) {
        this.invite_message = invite_message;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }
}
