/*
 * Drives RFIDReader against a loopback ServerSocket on a free port. The sockets it accepts show
 * when the reader opens and closes its connection. Each test gets a fresh server socket and a
 * reader aimed at it in listen(), and close() shuts the socket afterwards. Errors come back as
 * strings through error(), so a test can compare the exact message or result name of each failing
 * call.
 */
package com.zebra.rfid.api3;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class RFIDReaderTest
    {
    ServerSocket device;
    RFIDReader reader;

    @Before
    public void listen() throws Exception
        {
        // Port 0 lets the system pick a free port.
        device = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // The timeout makes accept fail after ten seconds instead of hanging when the reader never
        // connects.
        device.setSoTimeout(10000);
        reader = new RFIDReader("127.0.0.1", device.getLocalPort(), 5000);
        }

    @After
    public void close() throws Exception
        {
        device.close();
        }

    /** The reader's connection as the device sees it: accepted, and closed when read gives -1. */
    private Socket accept() throws Exception
        {
        Socket s = device.accept();
        s.setSoTimeout(10000);
        return(s);
        }

    /**
     * InvalidUsageException gives its message, OperationFailureException gives the name of its
     * results, and any other exception gives its message. null means the call returned normally.
     */
    private static String error(ThrowingRunnable call)
        {
        try
            {
            call.run();
            }
        catch (InvalidUsageException e)
            {
            return(e.getMessage());
            }
        catch (OperationFailureException e)
            {
            return(e.getResults().name());
            }
        catch (Exception e)
            {
            return(e.getMessage());
            }
        return(null);
        }

    interface ThrowingRunnable
        {
        void run() throws Exception;
        }

    @Test
    public void connectsReconnectsAndDisconnects() throws Exception
        {
        reader.connect();
        Socket first = accept();
        assertTrue(reader.isConnected());
        assertTrue(reader.isCapabilitiesReceived());
        assertNotNull(reader.versionInfo());

        reader.reconnect();
        Socket second = accept();
        // reconnect opens a second connection and closes the first. read returning -1 is the
        // device side seeing that close.
        assertEquals(-1, first.getInputStream().read());
        assertTrue(reader.isConnected());

        reader.disconnect();
        assertEquals(-1, second.getInputStream().read());
        assertFalse(reader.isConnected());
        }

    @Test
    public void disposeDisconnectsAndLaterUseFails() throws Exception
        {
        reader.connect();
        Socket s = accept();
        reader.Dispose();
        assertEquals(-1, s.getInputStream().read());
        assertFalse(reader.isConnected());

        // After Dispose, each call fails with its own name and ERROR_DISPOSEDOBJECTACCESS, and a
        // second Dispose fails the same way.
        assertEquals("VersionInfo : ERROR_DISPOSEDOBJECTACCESS", error(reader::versionInfo));
        assertEquals("Reconnect : ERROR_DISPOSEDOBJECTACCESS", error(reader::reconnect));
        assertEquals("Disconnect : ERROR_DISPOSEDOBJECTACCESS", error(reader::disconnect));
        assertEquals("Dispose : ERROR_DISPOSEDOBJECTACCESS", error(reader::Dispose));

        // connect starts afresh, so a disposed reader can connect again
        reader.connect();
        accept();
        assertTrue(reader.isConnected());
        reader.disconnect();
        }

    @Test
    public void failuresAndWrongStates() throws Exception
        {
        // not connected yet
        assertEquals("VersionInfo : ERROR_READER_NOTCONNECTED", error(new RFIDReader()::versionInfo));
        // reconnect without an earlier connect reports the idle reconnection state, not the
        // not-connected error.
        assertEquals("Reconnect : ERROR_RECONNECTION_STATE_IDLE", error(new RFIDReader()::reconnect));

        // a socket of 0 is refused, and the reader is disposed
        RFIDReader accepting = new RFIDReader();
        assertEquals("RFID_INVALID_SOCKET", error(() -> accepting.AcceptConnection(0)));
        assertEquals("VersionInfo : ERROR_DISPOSEDOBJECTACCESS", error(accepting::versionInfo));

        // connected, then the device goes away: reconnect and a new connect fail, and the new
        // reader is disposed
        reader.connect();
        accept();
        // other is built before the server socket closes, so only its connect meets the closed
        // port.
        RFIDReader other = new RFIDReader("127.0.0.1", device.getLocalPort(), 5000);
        device.close();
        assertEquals("RFID_COMM_OPEN_ERROR", error(reader::reconnect));
        assertEquals("RFID_COMM_OPEN_ERROR", error(other::connect));
        assertFalse(other.isConnected());
        assertEquals("VersionInfo : ERROR_DISPOSEDOBJECTACCESS", error(other::versionInfo));

        // still connected: a second connect is refused, and the reader keeps its connection
        assertEquals("Connect : ERROR_CONNECTION_NOT_IDLE", error(reader::connect));
        // The refused connect leaves the capabilities in place, and disconnect returns without
        // throwing.
        assertTrue(reader.isCapabilitiesReceived());
        assertNull(error(reader::disconnect));
        }
    }
