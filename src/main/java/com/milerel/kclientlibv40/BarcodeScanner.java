/*
 * Drives a Datalogic scanner through its decode API and returns 0 on success or a negative code
 * with errorMessage set. open runs setup as a task on the given Handler: it creates the
 * BarcodeManager, registers this object as its read listener, turns off notifications and label
 * prefix/suffix, and disables the scan keys and any enabled soft spot. close undoes this and
 * releases the manager. scan blocks on a per-scan lock until onRead hands it a result or the wait
 * ends, while reads that arrive outside a scan go to CDadosCarregados.scanReceiver. Library
 * symbology and barcode IDs are turned into this class's numeric codes by two switch tables.
 */
package com.milerel.kclientlibv40;

import android.content.Context;
import android.os.Handler;

import com.datalogic.decode.BarcodeID;
import com.datalogic.decode.BarcodeManager;
import com.datalogic.decode.DecodeResult;
import com.datalogic.decode.ReadListener;
import com.datalogic.decode.Symbology;
import com.datalogic.decode.configuration.ScannerProperties;
import com.datalogic.device.input.KeyboardManager;
import com.datalogic.device.input.VScanEntry;
import com.datalogic.softspot.SoftSpot;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

// Barcode scanner access through the Datalogic decode API.
public class BarcodeScanner implements ReadListener
  {
  BarcodeManager manager = null;
  Handler handler = null;
  ScannerProperties properties = null;
  KeyboardManager keyboardManager = null;
  SoftSpot softSpot = null;

  /**
   * While true, onRead passes each read to the waiting scan call instead of the unsolicited
   * receiver; volatile so the listener sees changes made by the scanning thread.
   */
  private volatile boolean waitingForScan = false;
  private Object scanLock = null;
  private AtomicBoolean scanReceived = null;

  DecodeResult lastResult = null;

  /**
   * Sent unchanged, with scanEventName, to the receiver of each unsolicited scan.
   */
  public String scanTarget = "";
  public String scanEventName = "";

  /**
   * Holds the text for the most recent negative return code.
   */
  public String errorMessage = "";

  public int open(Context context, Handler handler)
    {
    this.handler = handler;
    // The handler is stored first, so close releases any earlier manager through the new handler
    // before a new one is built.
    close();

    IntResult r = new IntResult(0);
    CUtil.runOnHandler(true, this.handler, new Task()
      {
      @Override
      public void run()
        {
        try
          {
          manager = new BarcodeManager();
          manager.addReadListener(BarcodeScanner.this);

          // Disable notifications and clear label prefix/suffix
          properties = ScannerProperties.edit(manager);
          ScannerProperties config = ScannerProperties.edit(manager);
          config.displayNotification.enable.set(false);
          config.format.labelPrefix.set("");
          config.format.labelSuffix.set("");
          config.format.removeNonPrintableChars.set(false);
          config.store(manager, false);

          keyboardManager = new KeyboardManager();

          setKeysEnabled(false);
          }
        catch(Exception ex)
          {
          errorMessage = "Error creating/initializing scanner manager!\r\n" + CUtil.getExceptionMessage(ex);
          // Setup failure returns -908; the soft spot step still runs.
          r.value = -908;
          }

        try
          {
          softSpot = new SoftSpot(context);
          // A soft spot that is not enabled is dropped, so setKeysEnabled never turns it on; an
          // enabled one is switched off while the scanner is open.
          if(!softSpot.isEnabled()) softSpot = null;
          else softSpot.setEnabled(false);
          }
        catch(Exception ex)
          {
          softSpot = null;
          }

        }});

    waitingForScan = false;
    return r.value;
    }

  public int close()
    {
    final IntResult r = new IntResult(0);

    if(manager != null)
      {
      CUtil.runOnHandler(true, handler, new Task()
        {
        @Override
        public void run()
          {
          try
            {
            // Re-enables the keys and the soft spot before the manager is released, because
            // setKeysEnabled needs a non-null manager.
            setKeysEnabled(true);

            try
              {properties.store(manager, false);}
            catch(Exception e) {}
            properties = null;

            manager.removeReadListener(BarcodeScanner.this);
            manager.release();
            manager = null;
            keyboardManager = null;
            softSpot = null;
            }
          catch(Exception e)
            {
            errorMessage = "Error releasing scanner manager API!\r\n" + CUtil.getExceptionMessage(e);
            r.value = -911;
            }
          }});
      }
    return r.value;
    }

  public int setKeysEnabled(boolean enable)
    {
    if(manager == null)
      {
      errorMessage = "Not connected to scanner!";
      return -912;
      }

    // Each key is disabled when enable is false and enabled when it is true.
    keyboardManager.disableKey(new VScanEntry(288), !enable);
    keyboardManager.disableKey(new VScanEntry(315), !enable);
    keyboardManager.disableKey(new VScanEntry(310), !enable);
    keyboardManager.disableKey(new VScanEntry(314), !enable);
    keyboardManager.disableKey(new VScanEntry(311), !enable);

    if(softSpot != null) softSpot.setEnabled(enable);

    return 0;
    }

  int enableSymbologies(int[] symbologies, int iCount)
    {
    if(manager == null)
      {
      errorMessage = "Not connected to scanner!";
      return -912;
      }

    // Sorts the caller's array in place, which binarySearch needs. Example: {23, 13} becomes {13,
    // 23}; CODE128 (23) and CODE39 (13) are enabled, EAN13 (1) is disabled.
    Arrays.sort(symbologies);
    for(Symbology sym : Symbology.values())
      {
      int n = symbologyToCode(sym);
      // Symbologies whose code is zero or negative, the unmapped ones, are left as they are.
      if(n > 0) manager.enableSymbology(sym, Arrays.binarySearch(symbologies, n) >= 0);
      }

    return 0;
    }

  int getEnabledSymbologies(CodeIdArray enabledCodes, IntResult count)
    {
    if(manager == null)
      {
      errorMessage = "Not connected to scanner!";
      return -912;
      }

    // The result array has a fixed size of 128, and only the first n2 entries, reported in count,
    // are valid.
    int[] sym = new int[128];
    int n2 = 0;

    for(Symbology thisSym : Symbology.values())
      {
      int n = symbologyToCode(thisSym);
      // Only symbologies with a positive code are reported, so the codes match those accepted by
      // enableSymbologies.
      if(n > 0)
        {
        if(manager.isSymbologyEnabled(thisSym))
          {
          sym[n2] = n;
          ++n2;
          }
        }
      }

    enabledCodes.codes = sym;
    count.value = n2;
    return 0;
    }

  int scan(int iWaitMs, boolean bPressTrigger, SmsResult result, IntResult iVal)
    {
    if(manager == null)
      {
      errorMessage = "Not connected to scanner!";
      return -912;
      }

    // A new lock and flag are created for each scan before waitingForScan is set, so onRead finds
    // both whenever waitingForScan is true; the trigger is pressed only then.
    scanLock = new Object();
    scanReceived = new AtomicBoolean(false);
    waitingForScan = true;

    if(bPressTrigger) manager.pressTrigger();

    // The thread holds the lock while it checks the flag and waits, and onRead sets the flag
    // before it notifies, so a read that comes before the wait is not missed.
    synchronized(scanLock)
      {
      try
        {if(!scanReceived.get()) scanLock.wait(iWaitMs);}
      catch(Exception e)
        {}

      if(!scanReceived.get())
        {
        if(bPressTrigger) manager.releaseTrigger();
        // Clearing the flag sends later reads down the unsolicited path.
        waitingForScan = false;
        errorMessage = "Timeout waiting for scan!";
        return -903;
        }
      }

    // Result has been copied to lastResult by the OnRead method
    result.text = lastResult.getText();
    iVal.value = barcodeIdToCode(lastResult.getBarcodeID());

    if(bPressTrigger) manager.releaseTrigger();
    waitingForScan = false;
    return 0;
    }

  /**
   * Each mapped symbology gets a fixed positive code. Any other returns minus its ordinal, for
   * example POSTAL_4STATE, so the callers skip it because they keep only codes above zero.
   */
  int symbologyToCode(Symbology obj)
    {
    switch(obj)
      {
      case CODE39: return 13;
      case DISCRETE25: return 16;
      case MATRIX25: return 17;
      case INTERLEAVED25: return 15;
      case CODABAR: return 19;
      case CODE93: return 25;
      case CODE128: return 23;
      case UPCA: return 3;
      case UPCE: return 4;
      case EAN13: return 1;
      case EAN8: return 2;
      case MSI: return 21;
      case GS1_14: return 37;
      case GS1_LIMIT: return 38;
      case GS1_EXP: return 39;
      case PDF417: return 33;
      case DATAMATRIX: return 40;
      case MAXICODE: return 42;
      case MICROPDF417: return 36;
      case QRCODE: return 41;
      case AZTEC: return 74;
      case POSTAL_PLANET: return 62;
      case POSTAL_POSTNET: return 61;
      case POSTAL_4STATE: return -Symbology.POSTAL_4STATE.ordinal();
      case POSTAL_ROYALMAIL: return 106;
      case POSTAL_AUSTRALIAN: return 65;
      case POSTAL_KIX: return -Symbology.POSTAL_KIX.ordinal();
      case POSTAL_JAPAN: return 66;
      case CODE32: return 103;
      case TRIOPTIC: return 71;
      case GS1_128: return 34;
      case MICRO_QR: return 107;
      case EAN_EXT_2_DIGIT: return 5;
      case EAN_EXT_5_DIGIT: return 9;
      default: return -obj.ordinal();
      }
    }

  /**
   * Uses the same codes as symbologyToCode, plus separate codes for add-on variants.
   * CODE39_FULLASCII shares 13 with CODE39, NOT_DEFINED gives 0, and unmapped IDs give minus their
   * ordinal.
   */
  int barcodeIdToCode(BarcodeID codeId)
    {
    switch(codeId)
      {
      case NOT_DEFINED: return 0;
      case CODE39: return 13;
      case DISCRETE25: return 16;
      case MATRIX25: return 17;
      case INTERLEAVED25: return 15;
      case CODABAR: return 19;
      case CODE93: return 25;
      case CODE128: return 23;
      case UPCA: return 3;
      case UPCA_ADDON2: return 7;
      case UPCA_ADDON5: return 11;
      case UPCE: return 4;
      case UPCE_ADDON2: return 8;
      case UPCE_ADDON5: return 12;
      case EAN13: return 1;
      case EAN13_ADDON2: return 5;
      case EAN13_ADDON5: return 9;
      case EAN8: return 2;
      case EAN8_ADDON2: return 6;
      case EAN8_ADDON5: return 10;
      case MSI: return 21;
      case GS1_14: return 37;
      case GS1_LIMIT: return 38;
      case GS1_EXP: return 39;
      case PDF417: return 33;
      case DATAMATRIX: return 40;
      case MAXICODE: return 42;
      case TRIOPTIC: return 71;
      case CODE32: return 103;
      case MICROPDF417: return 36;
      case QRCODE: return 41;
      case AZTEC: return 74;
      case POSTAL_PLANET: return 62;
      case POSTAL_POSTNET: return 61;
      case POSTAL_4STATE: return -BarcodeID.POSTAL_4STATE.ordinal();
      case POSTAL_ROYALMAIL: return 106;
      case POSTAL_AUSTRALIAN: return 65;
      case POSTAL_KIX: return -BarcodeID.POSTAL_KIX.ordinal();
      case POSTAL_JAPAN: return 66;
      case GS1_128: return 34;
      case CODE39_FULLASCII: return 13;
      case EAN13_ISBN: return 60;
      case EAN13_ISSN: return 73;
      case MICRO_QR: return 107;
      default: return -codeId.ordinal();
      }
    }

  /**
   * Called by the BarcodeManager for each decoded label once open has registered this object.
   */
  public void onRead(DecodeResult result)
    {
    if(waitingForScan)
      {
      // Save result and signal the available scan
      lastResult = result;
      scanReceived.set(true);

      synchronized(scanLock)
        {scanLock.notify();}
      return;
      }

    // This is an unsolicited scan
    CDadosCarregados.scanReceiver.onScan(scanTarget, result.getText(), scanEventName, CUtil.intToString(barcodeIdToCode(result.getBarcodeID())));
    }

  }
