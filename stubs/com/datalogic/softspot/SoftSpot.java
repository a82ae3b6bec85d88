// Stand-in for the Datalogic class SoftSpot, used by BarcodeScanner.
package com.datalogic.softspot;

import android.content.Context;

public class SoftSpot
  {
  private boolean enabled = true;

  public SoftSpot(Context context)
    {
    }

  public boolean isEnabled()
    {
    return enabled;
    }

  public void setEnabled(boolean enable)
    {
    enabled = enable;
    }
  }
