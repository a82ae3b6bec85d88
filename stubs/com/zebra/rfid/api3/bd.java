// Stand-in for the Zebra RFID API3 internal "bd" (event channel of a reader), used by RFIDReader.
package com.zebra.rfid.api3;

class bd {

	/**
	 * The event handle. The stand-in opens no event channel, so it is always 0.
	 */
	int a() {
		return 0;
	}
}
