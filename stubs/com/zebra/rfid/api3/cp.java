// Stand-in for the Zebra RFID API3 internal "cp" (secure connection settings), used by RFIDReader.
// RFIDReader only holds one and passes it to the transport, which does not use it.
package com.zebra.rfid.api3;

public class cp {
}
