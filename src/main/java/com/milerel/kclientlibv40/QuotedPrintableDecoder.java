package com.milerel.kclientlibv40;

import java.io.UnsupportedEncodingException;

public class QuotedPrintableDecoder 
{

  private static byte   tab            = 0x09, // `\t`
                        lineFeed       = 0x0a, // `\n`
                        carriageReturn = 0x0d; // `\r`

  /**
   * Decodes in place and returns the new length; bytes from that length onward are left over and
   * must be ignored. For example, "A=3D" becomes "A=" with length 2.
   */
  public static  int decodeInPlace(byte[] source) 
  {
    int dLen = source.length;
    int dIndex = 0;

    for(int pos = 0; pos < dLen; pos++) 
	  {
       // An "=" within the last two bytes of the buffer is dropped, along with any "=" not
       // followed by CR LF or two hex digits whose own byte is not printable.
       if(source[pos] == 0x3D) 
	     {

         // an "=" within the last two bytes is dropped
         if(dLen - pos > 2) 
		   {
           // soft line break: "=" followed by CR LF is removed
           if(source[pos + 1] == carriageReturn && source[pos + 2] == lineFeed) 
		     {
               pos += 2;
           }
           // "=" followed by two upper-case hex digits is decoded into one byte
           else if(isHexDigit(source[pos + 1]) && isHexDigit(source[pos + 2])) 
		     {
             // Two hex digits give the high nibble times 16 plus the low nibble; for example "=4A"
             // gives 4*16+10 = 74.
             source[dIndex]=(byte)(hexValue(source[pos + 1]) * 0x10 + hexValue(source[pos + 2]));
             dIndex++;
             pos += 2;
           }
		   // otherwise the "=" itself is kept if it is printable (0x20 to 0x7f) or CR, TAB, LF
           else if (source[pos] >= 0x20 && source[pos] <= 0x7f || source[pos] == tab || source[pos] == carriageReturn || source[pos] == lineFeed) 
		     {
             source[dIndex] = source[pos];
			 dIndex++;
           }
         }
       } 
	   else 
	     {
         source[dIndex] = source[pos];
		 dIndex++;
       }
    }

    return dIndex;

  }

  private static byte hexValue(byte singlechar) 
  {
     return (byte)Character.digit(CUtil.byteToChar(singlechar), 16);
  }

  public static String decodeToString(byte[] array, String charset) 
  {
    // The input array is overwritten during decoding.
    int dLen = decodeInPlace(array);
    try 
	{
      return new String(array, 0, dLen, charset);
    } 
	catch(UnsupportedEncodingException e) 
	{
      // If the charset name is not supported, the platform default charset is used.
      return new String(array,0,dLen);
    }
  }

  private static boolean isHexDigit(byte digit) 
  {
       // Only upper-case hex letters count, so a lower-case sequence such as "=4a" is not decoded.
       return (digit >= 0x30 && digit <=0x39 ) || (digit >= 0x41 && digit <= 0x46);
  }
}
