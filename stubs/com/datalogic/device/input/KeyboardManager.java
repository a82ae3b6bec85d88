// Stand-in for the Datalogic class KeyboardManager, used by BarcodeScanner.
package com.datalogic.device.input;

import java.util.HashSet;
import java.util.Set;

public class KeyboardManager
  {
  private final Set<Integer> disabledKeys = new HashSet<>();

  public boolean disableKey(VScanEntry key, boolean disable)
    {
    if(disable) disabledKeys.add(key.keyCode);
    else disabledKeys.remove(key.keyCode);
    return true;
    }
  }
