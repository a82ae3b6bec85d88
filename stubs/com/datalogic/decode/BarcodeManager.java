// Stand-in for the Datalogic class BarcodeManager, used by BarcodeScanner.
// The device itself is not rebuilt: a read is delivered by calling a listener's onRead.
package com.datalogic.decode;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeManager
  {
  private final List<ReadListener> listeners = new ArrayList<>();
  private final Map<Symbology, Boolean> enabled = new EnumMap<>(Symbology.class);
  private boolean triggerPressed = false;

  public BarcodeManager()
    {
    // Every symbology starts out enabled.
    for(Symbology sym : Symbology.values()) enabled.put(sym, true);
    }

  public void addReadListener(ReadListener listener)
    {
    if(!listeners.contains(listener)) listeners.add(listener);
    }

  public void removeReadListener(ReadListener listener)
    {
    listeners.remove(listener);
    }

  public void enableSymbology(Symbology sym, boolean enable)
    {
    enabled.put(sym, enable);
    }

  public boolean isSymbologyEnabled(Symbology sym)
    {
    return enabled.get(sym);
    }

  public void pressTrigger()
    {
    // Only records the press, unlike the Datalogic manager, which starts a scan; a read arrives
    // only when a test calls a listener's onRead.
    triggerPressed = true;
    }

  public void releaseTrigger()
    {
    triggerPressed = false;
    }

  public void release()
    {
    listeners.clear();
    triggerPressed = false;
    }
  }
