/*
 * Defines the names shared by IonicWebview and WebViewActivity, the bridge script injected into
 * pages, and the event object posted on EventBus. A sender creates a WebViewEvent with one of the
 * type constants, may set data, and posts it. Subscribers compare eventType against the same
 * constants with equals.
 */
package com.privimex.ionicwebview.event;

/**
 * EventBus message between IonicWebview and WebViewActivity. The constants are both event types
 * and SharedPreferences keys; each value equals its name.
 */
public class WebViewEvent {
    public static final String onMessage = "onMessage";
    public static final String navigationClose = "navigationClose";
    public static final String postMessage = "postMessage";
    /**
     * Used both as the EventBus type that asks for clearing now and as the Boolean preference key
     * that open stores.
     */
    public static final String clearDataStore = "clearDataStore";
    public static final String title = "title";
    public static final String backButtonTitle = "backButtonTitle";
    public static final String hidden = "hidden";

    /**
     * Injected through loadUrl("javascript:...") on every page start, so it is one line (the URL
     * loses its line breaks) and contains no '%' (the URL is percent-decoded). It replaces the
     * native "ionic" object with a JS one that sends through the native "JsUtils" object, so it can
     * also take onMessage. Running it again on the same page changes nothing.
     * Page to app: window.ionic.postMessage(data); non-string data is sent as JSON text.
     * App to page: window.ionic.onMessage({data: ...}) dispatches an "ionicMessage" CustomEvent on
     * window with the object as detail, then calls window.ionic.onmessage(object) if set.
     */
    public static final String baseJs = "(function () {"
            + "if (window.ionic && typeof window.ionic.onMessage === 'function') { return; }"
            + "window.ionic = {"
            + "onmessage: null,"
            + "postMessage: function (data) {"
            + "window.JsUtils.postMessage(typeof data === 'string' ? data : JSON.stringify(data));"
            + "},"
            + "onMessage: function (message) {"
            + "var event = document.createEvent('CustomEvent');"
            + "event.initCustomEvent('ionicMessage', false, false, message);"
            + "window.dispatchEvent(event);"
            + "if (typeof window.ionic.onmessage === 'function') { window.ionic.onmessage(message); }"
            + "}"
            + "};"
            + "})();";

    /**
     * Public and non-final, so any subscriber can change the type seen by subscribers that run
     * after it on the same event object.
     */
    public String eventType;
    /**
     * Stays null until setData is called, as for clearDataStore events, which carry no data.
     */
    private String data;

    public WebViewEvent(String eventType) {
        this.eventType = eventType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
