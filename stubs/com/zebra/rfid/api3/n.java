// Stand-in for the Zebra RFID API3 internal "n", used by RFIDReader.
// It only keeps the client secret.
package com.zebra.rfid.api3;

class n {

	static String a;

	static void a(String clientSecret) {
		a = clientSecret;
	}
}
