/*
 * Mutable holder for one message to the web layer. The type is given at construction and can be
 * changed later. The session id and payload stay null until they are set, and subscribers read all
 * three through the getters.
 */
package com.cyvira.cyvira.capacitor.messagechannel;

/** A message for the web layer's "onMessage", posted on EventBus. */
public class MessageChannelEvent {
    public String type;
    private String sessionId;
    private String payload;

    public MessageChannelEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
