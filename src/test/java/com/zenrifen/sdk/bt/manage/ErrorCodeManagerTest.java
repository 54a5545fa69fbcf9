/*
 * Checks how ErrorCodeManager turns exceptions into error codes: each network, null-pointer, TLS
 * handshake and cast exception gets its own code from -10003 to -10009. Any other exception, and
 * null, gets -10000, and a code with no entry gets the unknown-error message.
 * ServerException.handleException wraps an exception in a ResponseException that carries the
 * mapped code and a network message.
 */
package com.zenrifen.sdk.bt.manage;

import com.zenrifen.sdk.bt.exception.ResponseException;
import com.zenrifen.sdk.bt.exception.ServerException;

import org.apache.http.conn.ConnectTimeoutException;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import static org.junit.Assert.assertEquals;

/** Robolectric because ServerException logs through android.util.Log, which is native on the plain JVM. */
@RunWith(RobolectricTestRunner.class)
public class ErrorCodeManagerTest {
    @Before
    public void freshEventBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @Test
    public void exceptionsMapToCodesAndMessages() {
        assertEquals(-10003, ErrorCodeManager.getErrorCodeFromException(new SocketTimeoutException()));
        assertEquals(-10004, ErrorCodeManager.getErrorCodeFromException(new ConnectException()));
        // The HTTP client's ConnectTimeoutException gets its own code, separate from the socket
        // timeout above.
        assertEquals(-10005, ErrorCodeManager.getErrorCodeFromException(new ConnectTimeoutException()));
        assertEquals(-10006, ErrorCodeManager.getErrorCodeFromException(new UnknownHostException()));
        assertEquals(-10007, ErrorCodeManager.getErrorCodeFromException(new NullPointerException()));
        assertEquals(-10008, ErrorCodeManager.getErrorCodeFromException(new SSLHandshakeException("x")));
        assertEquals(-10009, ErrorCodeManager.getErrorCodeFromException(new ClassCastException()));
        // A plain IOException, a supertype of several mapped exceptions, falls to -10000, so the
        // mapping goes by the exact specific type.
        assertEquals(-10000, ErrorCodeManager.getErrorCodeFromException(new IOException()));
        // Null gives the default code instead of throwing.
        assertEquals(-10000, ErrorCodeManager.getErrorCodeFromException(null));
        assertEquals("Unknown error！", ErrorCodeManager.getErrorMessage(12345));

        ResponseException e = ServerException.handleException(new UnknownHostException("nowhere"));
        assertEquals(-10006, e.getCode());
        // The message comes from the mapped code, not from the exception's own "nowhere" text.
        assertEquals("网络异常，请检查网络！", e.getMessage());
    }
}
