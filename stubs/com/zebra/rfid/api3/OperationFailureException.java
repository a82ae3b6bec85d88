// Stand-in for the Zebra RFID API3 internal "OperationFailureException", used by RFIDReader.
package com.zebra.rfid.api3;

public class OperationFailureException extends Exception {

	private final RFIDResults results;

	OperationFailureException(RFIDResults results, String message) {
		super(message);
		this.results = results;
	}

	public RFIDResults getResults() {
		return results;
	}
}
