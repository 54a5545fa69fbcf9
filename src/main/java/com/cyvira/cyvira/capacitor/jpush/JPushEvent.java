/*
 * Carries a JPush event type, fixed at construction, and an optional extras string that stays null
 * until setExtras is called.
 */
package com.cyvira.cyvira.capacitor.jpush;

/** A JPush broadcast handed from JPushReceiver to the plugin over EventBus. */
public class JPushEvent {
    public final String eventType;
    private String extras;

    public JPushEvent(String eventType) {
        this.eventType = eventType;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
