// Stand-in for the Zebra RFID API3 internal "VersionInfo", used by RFIDReader.
package com.zebra.rfid.api3;

public class VersionInfo {

	int a;

	void a() {
		a = 0;
	}
}
