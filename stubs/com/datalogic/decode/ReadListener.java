// Stand-in for the Datalogic class ReadListener, used by BarcodeScanner.
package com.datalogic.decode;

public interface ReadListener
  {
  void onRead(DecodeResult result);
  }
