// Stand-in for the Zebra RFID API3 internal "Config", used by RFIDReader.
package com.zebra.rfid.api3;

public class Config {

	int c;
	ReaderCapabilities b;
	private bd d;
	private TRACE_LEVEL traceLevel;

	public void setTraceLevel(TRACE_LEVEL traceLevel) {
		this.traceLevel = traceLevel;
	}

	void a(bd events) {
		d = events;
	}

	void b() {
		c = 0;
		b = null;
		d = null;
	}
}
