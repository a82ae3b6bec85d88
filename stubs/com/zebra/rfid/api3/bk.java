// Stand-in for the Zebra RFID API3 internal "bk", used by RFIDReader.
// It raises OperationFailureException for a result.
package com.zebra.rfid.api3;

class bk {

	/**
	 * Always throws. The handle and b have no effect here.
	 */
	static void a(int handle, String where, RFIDResults result, boolean b) throws OperationFailureException {
		throw new OperationFailureException(result, where + " : " + result.name());
	}
}
