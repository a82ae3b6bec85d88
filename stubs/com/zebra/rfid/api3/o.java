// Stand-in for the Zebra RFID API3 internal "o" (transport to the reader), used by RFIDReader.
// The reader is a device reached over TCP at host:port; each connection is kept under a positive
// int handle until it is disconnected.
package com.zebra.rfid.api3;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

class o {

	/** Where a handle connects to, and the socket currently in use. */
	private static class Link {
		final String host;
		final int port;
		final int timeout;
		Socket socket;

		Link(String host, int port, int timeout, Socket socket) {
			this.host = host;
			this.port = port;
			this.timeout = timeout;
			this.socket = socket;
		}
	}

	private static final Map<Integer, Link> links = new HashMap<>();
	private static int lastHandle = 0;
	static String clientId;
	static String clientSecret;

	static synchronized void a(String clientId, String clientSecret) {
		o.clientId = clientId;
		o.clientSecret = clientSecret;
	}

	/**
	 * Connects. The secure settings, client id, secret and password have no effect here.
	 */
	static synchronized RFIDResults a(int[] handle, String host, int port, int timeout, cp secure, String clientId, String clientSecret, String password) {
		Socket socket = open(host, port, timeout);
		if (socket == null)
			return RFIDResults.RFID_COMM_OPEN_ERROR;
		lastHandle++;
		links.put(lastHandle, new Link(host, port, timeout, socket));
		handle[0] = lastHandle;
		return RFIDResults.RFID_API_SUCCESS;
	}

	/**
	 * Accepts a connection on a native socket, which cannot be adopted here, so it always fails.
	 */
	static RFIDResults a(int handle, long socket, int timeout, cp secure) {
		return RFIDResults.RFID_INVALID_SOCKET;
	}

	/**
	 * Reconnects to the same host and port. On failure the handle stays known, without a socket.
	 */
	static synchronized RFIDResults a(int handle, String password) {
		Link link = links.get(handle);
		if (link == null)
			return RFIDResults.RFID_COMM_NO_CONNECTION;
		close(link.socket);
		link.socket = open(link.host, link.port, link.timeout);
		if (link.socket == null)
			return RFIDResults.RFID_COMM_OPEN_ERROR;
		return RFIDResults.RFID_API_SUCCESS;
	}

	/**
	 * Disconnects and forgets the handle.
	 */
	static synchronized RFIDResults a(int handle) {
		Link link = links.remove(handle);
		if (link == null)
			return RFIDResults.RFID_COMM_NO_CONNECTION;
		close(link.socket);
		return RFIDResults.RFID_API_SUCCESS;
	}

	/**
	 * Closes the event handle. The stand-in opens no event channel, so there is nothing to close.
	 */
	static void c(int handle, int eventHandle) {
	}

	static synchronized boolean isOpen(int handle) {
		Link link = links.get(handle);
		return link != null && link.socket != null && link.socket.isConnected() && !link.socket.isClosed();
	}

	private static Socket open(String host, int port, int timeout) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), timeout);
			return socket;
		} catch (IOException | IllegalArgumentException ex) {
			close(socket);
			return null;
		}
	}

	private static void close(Socket socket) {
		if (socket == null)
			return;
		try {
			socket.close();
		} catch (IOException ex) {
		}
	}
}
