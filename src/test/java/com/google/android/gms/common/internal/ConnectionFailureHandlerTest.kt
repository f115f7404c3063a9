/*
 * Tests that `ConnectionFailureHandler.deliver` reports a result to a GmsConnectionClient's
 * listener and records failures on the client. The exception is when both `localFallback` and
 * `localService` are set: the client then gets a code and the listener hears nothing. `heard`
 * gathers every listener call, and its contents carry over between steps within one test.
 */
package com.google.android.gms.common.internal

import com.google.android.gms.common.ConnectionResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConnectionFailureHandlerTest {
    private val heard = ArrayList<ConnectionResult>()
    /**
     * The lambda is the client's listener, and each delivery it receives is appended to `heard`.
     */
    private val client = GmsConnectionClient { heard.add(it) }

    @Test
    fun successReportsResultSuccessToTheListener() {
        // Code 0 comes back as the shared RESULT_SUCCESS instance, and no failure is stored.
        ConnectionFailureHandler(client, 0, null).deliver()
        assertSame(ConnectionResult.RESULT_SUCCESS, heard.single())
        assertNull(client.failure)
    }

    @Test
    fun aFailureGoesToTheListenerAndTheClientUnlessBothChecksPass() {
        ConnectionFailureHandler(client, ConnectionResult.SIGN_IN_REQUIRED, null).deliver()
        assertEquals(ConnectionResult.SIGN_IN_REQUIRED, heard.single().errorCode)
        assertSame(heard.single(), client.failure)

        // With only `localFallback` set, the failure still reaches the listener, so `heard` grows
        // to 2.
        client.localFallback = true
        ConnectionFailureHandler(client, ConnectionResult.NETWORK_ERROR, null).deliver()
        assertEquals(2, heard.size)

        client.localService = true
        // Once both flags are set, the listener is skipped (size stays 2), `code` becomes 16, and
        // `failure` keeps the earlier NETWORK_ERROR result instead of TIMEOUT.
        ConnectionFailureHandler(client, ConnectionResult.TIMEOUT, null).deliver()
        assertEquals(16, client.code)
        assertEquals(2, heard.size)
        assertEquals(ConnectionResult.NETWORK_ERROR, client.failure!!.errorCode)
    }
}
