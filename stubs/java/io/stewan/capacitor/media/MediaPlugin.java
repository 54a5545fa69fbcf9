package io.stewan.capacitor.media;

import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;

/** Stand-in for the outside Capacitor plugin MediaPlugin: registered by MainActivity, no method is called. */
@NativePlugin
public class MediaPlugin extends Plugin {
}
