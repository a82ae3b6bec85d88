// Stand-in for the Zebra RFID API3 internal "Events", used by RFIDReader.
// It keeps the connection state of the reader.
package com.zebra.rfid.api3;

public class Events {

	int a;
	String b;
	boolean f;
	private bd g;
	private ca state = ca.a;

	public ca getRfidConnectionState() {
		return state;
	}

	public void setRfidConnectionState(ca state) {
		this.state = state;
	}

	/**
	 * True while the connection of handle a is open.
	 */
	boolean setRfidReConnectionStateEvents() {
		return o.isOpen(a);
	}

	void a(bd events) {
		g = events;
	}

	void a() {
		a = 0;
		g = null;
	}
}
