// Stand-in for the Zebra RFID API3 internal "ReaderCapabilities", used by RFIDReader.
// Capabilities are received while the connection of handle a is open.
package com.zebra.rfid.api3;

public class ReaderCapabilities {

	int a;

	public void getReaderCaps() throws OperationFailureException {
		if (!o.isOpen(a))
			bk.a(a, "GetReaderCaps", RFIDResults.RFID_COMM_NO_CONNECTION, true);
	}

	/**
	 * Always false in this stub, unlike the Zebra API, which reports what the reader supports.
	 */
	public boolean isUTCClockSupported() {
		return false;
	}

	void a() {
		a = 0;
	}
}
