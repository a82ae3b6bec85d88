// Stand-in for the Datalogic class VScanEntry, used by BarcodeScanner.
package com.datalogic.device.input;

public class VScanEntry
  {
  final int keyCode;

  public VScanEntry(int keyCode)
    {
    this.keyCode = keyCode;
    }
  }
