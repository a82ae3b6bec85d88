// Stand-in for the Zebra RFID API3 internal "ca" (connection states of a reader), used by RFIDReader.
package com.zebra.rfid.api3;

public enum ca {
	/** idle, not connected */
	a,
	/** connected */
	b,
	/** connection lost */
	e
}
