// Stand-in for the Zebra RFID API3 internal "InvalidUsageException", used by RFIDReader.
package com.zebra.rfid.api3;

public class InvalidUsageException extends Exception {

	public InvalidUsageException(String where, String info) {
		super(where + info);
	}
}
