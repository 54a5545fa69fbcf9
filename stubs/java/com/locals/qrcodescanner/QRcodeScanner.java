package com.locals.qrcodescanner;

import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;

/** Stand-in for the outside Capacitor plugin QRcodeScanner: registered by MainActivity, no method is called. */
@NativePlugin
public class QRcodeScanner extends Plugin {
}
