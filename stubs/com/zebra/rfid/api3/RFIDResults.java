// Stand-in for the Zebra RFID API3 internal "RFIDResults", used by RFIDReader.
package com.zebra.rfid.api3;

public enum RFIDResults {
	RFID_API_SUCCESS,
	RFID_BATCHMODE_IN_PROGRESS,
	RFID_CONNECTION_PASSWORD_ERROR,
	RFID_COMM_NO_CONNECTION,
	/** the TCP connection to the reader was refused, timed out or could not be made */
	RFID_COMM_OPEN_ERROR,
	RFID_INVALID_SOCKET,
	RFID_RECONNECT_FAILED
}
