// Stand-in for the Zebra RFID API3 internal "TRACE_LEVEL", used by RFIDReader.
package com.zebra.rfid.api3;

public enum TRACE_LEVEL {
	TRACE_LEVEL_OFF
}
