package com.getcapacitor;

import org.json.JSONArray;

/** Stand-in for Capacitor 1.x: a JSON array handed to the web layer. */
public class JSArray extends JSONArray {
}
