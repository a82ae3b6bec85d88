// Stand-in for the Zebra RFID API3 internal "Readers", used by RFIDReader.
package com.zebra.rfid.api3;

class Readers {

	static final Object syncObject = new Object();
}
