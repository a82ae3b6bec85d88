/*
 * Checks IniFile reading and writing against a real file in a fresh temporary folder. Sections and
 * keys match without regard to case, values are trimmed, and a missing key or file gives the
 * default. Writes replace or append lines and create any missing section or file. A UTF-16LE file
 * with a byte order mark keeps that encoding when written.
 */
package com.milerel.kclientlibv40;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IniFileTest
    {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File file;
    private IniFile ini = new IniFile();

    @Before public void setUp()
        {
        // dataDirectory is static; pointing it at this test's folder makes the check for a
        // leftover temp.ini look there.
        CDadosCarregados.dataDirectory = tmp.getRoot().getPath();
        file = new File(tmp.getRoot(), "form.ini");
        ini.setFilePath(file.getPath());
        }

    private void write(String text, String charset) throws Exception
        {
        Files.write(file.toPath(), text.getBytes(charset));
        }

    private String read(String charset) throws Exception
        {
        return(new String(Files.readAllBytes(file.toPath()), charset));
        }

    @Test public void readsValues() throws Exception
        {
        // Lines may end in \n, \r\n or a lone \r; key=two repeats Key in Main and the first
        // occurrence wins, and Key=before sits outside any section, so no section name finds it.
        write("Key=before\n[Main]\r Key = one \r\nkey=two\nEmpty=\n[Other]\nKey=three", "ISO-8859-1");
        assertEquals("one", ini.readValue("MAIN", "KEY", "d"));
        // An empty value returns "", not the default.
        assertEquals("", ini.readValue("Main", "Empty", "d"));
        assertEquals("d", ini.readValue("Main", "Missing", "d"));
        assertEquals("three", ini.readValue("other", "key", "d"));
        assertEquals("d", ini.readValue("Top", "Key", "d"));
        file.delete();
        assertEquals("d", ini.readValue("Main", "Key", "d"));
        }

    @Test public void writesValues() throws Exception
        {
        write("[Main]\nKey=1\n[Other]\nA=2\n", "ISO-8859-1");
        assertTrue(ini.writeValue("main", "KEY", "9"));
        assertTrue(ini.writeValue("Main", "New", "x"));
        assertTrue(ini.writeValue("Other", "B", "3"));
        assertTrue(ini.writeValue("Last", "C", "4"));
        // The replaced line takes the key as the caller spelled it, KEY; written lines end in \r\n
        // while untouched ones keep \n, new keys go at the end of their section, and a new section
        // is appended after an empty line.
        assertEquals("[Main]\nKEY=9\r\nNew=x\r\n[Other]\nA=2\nB=3\r\n\r\n[Last]\r\nC=4\r\n", read("ISO-8859-1"));
        assertFalse(new File(tmp.getRoot(), "temp.ini").exists());

        // a last line with no line ending
        write("[Main]\nKey=1", "ISO-8859-1");
        assertTrue(ini.writeValue("Main", "New", "x"));
        // A final line without an ending gets \r\n before the new key, and the old key still reads
        // back.
        assertEquals("[Main]\nKey=1\r\nNew=x\r\n", read("ISO-8859-1"));
        assertEquals("1", ini.readValue("Main", "Key", "d"));

        file.delete();
        // With no file, writing creates it holding just the section and key.
        assertTrue(ini.writeValue("S", "K", "v"));
        assertEquals("[S]\r\nK=v\r\n", read("ISO-8859-1"));
        }

    @Test public void keepsUtf16WithByteOrderMark() throws Exception
        {
        // readValue decodes the UTF-16LE text after the byte order mark, and writing keeps both
        // the mark and the encoding, as the bytes re-read as UTF-16LE show.
        write("\uFEFF[Main]\r\nName=Jos\u00e9 \u20ac\r\n", "UTF-16LE");
        assertEquals("Jos\u00e9 \u20ac", ini.readValue("Main", "Name", "d"));
        assertTrue(ini.writeValue("Main", "Key", "\u00e7"));
        assertEquals("\uFEFF[Main]\r\nName=Jos\u00e9 \u20ac\r\nKey=\u00e7\r\n", read("UTF-16LE"));
        assertEquals("\u00e7", ini.readValue("Main", "Key", "d"));
        }
    }
