/*
 * Feeds quoted-printable text through QuotedPrintableDecoder and checks hex escapes, soft line
 * breaks, in-place decoding, and the escapes it leaves as they are.
 */
package com.milerel.kclientlibv40;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuotedPrintableDecoderTest
    {
    private static String decode(String text, String charset) throws Exception
        {
        // ISO-8859-1 maps each char to exactly one byte, so the escapes reach the decoder
        // unchanged.
        return(QuotedPrintableDecoder.decodeToString(text.getBytes("ISO-8859-1"), charset));
        }

    @Test public void decodesEscapesAndSoftLineBreaks() throws Exception
        {
        assertEquals("a=b caf\u00e9", decode("a=3Db caf=C3=A9", "UTF-8"));
        assertEquals("line one", decode("line =\r\none", "UTF-8"));
        byte[] buffer = "A=3D".getBytes("ISO-8859-1");
        // The four bytes shrink to two, and the returned length marks where the decoded part ends.
        assertEquals(2, QuotedPrintableDecoder.decodeInPlace(buffer));
        assertEquals("A=", new String(buffer, 0, 2, "ISO-8859-1"));
        }

    @Test public void leavesTrailingAndLowerCaseEscapes() throws Exception
        {
        assertEquals("end", decode("end=", "UTF-8"));
        assertEquals("en\n", decode("en=\n", "UTF-8"));
        assertEquals("x=4a!", decode("x=4a!", "UTF-8"));
        }
    }
