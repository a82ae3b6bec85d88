// Stand-in for the Datalogic class ScannerProperties, used by BarcodeScanner.
package com.datalogic.decode.configuration;

import com.datalogic.decode.BarcodeManager;

public class ScannerProperties
  {
  public final DisplayNotification displayNotification = new DisplayNotification();
  public final Format format = new Format();

  public static ScannerProperties edit(BarcodeManager manager)
    {
    return new ScannerProperties();
    }

  /**
   * Stores nothing and always returns 0, the success code, whereas the Datalogic class applies the
   * settings to the scanner.
   */
  public int store(BarcodeManager manager, boolean permanent)
    {
    return 0;
    }

  // A single setting that keeps the value it was last set to.
  public static class Property<T>
    {
    private T value;

    public Property(T value)
      {
      this.value = value;
      }

    public void set(T value)
      {
      this.value = value;
      }
    }

  public static class DisplayNotification
    {
    public final Property<Boolean> enable = new Property<>(true);
    }

  public static class Format
    {
    public final Property<String> labelPrefix = new Property<>("");
    public final Property<String> labelSuffix = new Property<>("");
    public final Property<Boolean> removeNonPrintableChars = new Property<>(false);
    }
  }
