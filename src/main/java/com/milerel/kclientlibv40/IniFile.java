/*
 * Looks up and updates one key=value entry under a [section] of a text configuration file at the
 * path given to setFilePath. Reading scans lines from the top and tracks whether the current
 * header matches the section, comparing both names without regard to case. Writing copies the file
 * line by line into temp.ini under CDadosCarregados.dataDirectory, replacing or inserting the key
 * line, then puts the copy over the original with CUtil.replaceFile. The reader, writer, eof,
 * unicode and lineEnding fields carry state between openReader, readLine and the write helpers, so
 * one instance serves one operation at a time.
 */
package com.milerel.kclientlibv40;

import java.io.File;
import java.io.RandomAccessFile;

// -----------------------------------------------------------------------------
//
// Reads and writes single key-value pairs of an INI file
//
// -----------------------------------------------------------------------------
public class IniFile 
{    
	/**
	 * Open file handles. openReader and openWriter close any earlier handle before replacing it,
	 * and closeReader and closeWriter set them back to null.
	 */
	RandomAccessFile writer = null;
	RandomAccessFile reader = null;	
	/**
	 * Set by readLine when a read fails at end of file, which stops the loops in readValue and
	 * writeValue; openReader clears it.
	 */
	boolean eof = false;
	
    String filePath;	    
	/**
	 * Terminator consumed by the last readLine call: "\n", "\r", "\r\n", or empty at end of file.
	 * writeValue appends it so that copied lines keep their original ending.
	 */
	String lineEnding;
    
    /**
     * Selects UTF-16 output in openWriter and writeText; writeValue copies unicode into it before
     * opening the temp file.
     */
    boolean writeUnicode=false;
    /**
     * Set by openReader from the byte order mark, and selects two-byte reading in readLine.
     */
    boolean unicode;
	
	
	public IniFile ()
		{
		reader = null;
		writer = null;
		eof = false;
		writeUnicode = false;
		}

	
	void setFilePath (String path)
		{
		filePath = path;
		}

	// -
	
	String readValue (String vSection, String vKey, String vDefault)
		{
		// Returns the trimmed text after the first '=' of the first matching key line inside the
		// matching section. Returns vDefault when the file cannot be opened or no line matches,
		// while a present but empty value such as "key=" gives "".
		String res;        
	    boolean ok;
	    boolean done;
	    boolean inSection;
	    String token;
	    int i;
	    
	    	    
	    // Default response
	    done = false;        
	    inSection = false;        
	    
	    // openReader resets eof, so each lookup scans from the start of the file.
	    ok = openReader (filePath);
	    if (!ok) return vDefault;
	    
	    res = "";
	    
	    while (eof == false)
	        {
	        token = readLine ();
	        
	        if (CUtil.left (token, 1).equals("["))
			if (CUtil.right (token, 1).equals("]"))
	            {                
	            i = token.indexOf(']');
	            if (i == -1)
		       continue;
	            token = CUtil.mid (token, 1, i-1);
	            // Every later header re-evaluates inSection, so matching stops once the section
	            // ends. A header must both start with '[' and end with ']'.
	            inSection = token.equalsIgnoreCase (vSection);
	            continue;
	            }
	        
	        if (inSection == false)
	           continue;
	        
			      
	        // Section lines without '=', such as blanks or comments, are skipped. For "Port = 80",
	        // i is 5, the text before it trims to "Port" and the text after it trims to "80".
	        i = token.indexOf ('=');
	        if (i == -1)
	          continue;
	        
				
			if (vKey.equalsIgnoreCase (CUtil.left(token,i).trim()))
	           {
	           res = CUtil.substringFrom(token, i+1).trim();
	           done = true;
	           break;
	           }
	
			}
	        
	    // Reached both when the key is found and when the scan ends, so the reader is closed on
	    // every path after a successful open.
	    closeReader ();
	    
	    res = done ? res : vDefault;
	    return res;        
    	}
    	
	
	/**
	 * Closes any current reader, opens vPath, and sets unicode and eof; returns false if either
	 * open fails.
	 */
	boolean openReader(String vPath)
    {
        RandomAccessFile sr;
        boolean bUnicode;
        String path;
          
        // Ensure "/" not "\"
        path = vPath.replace ('\\', '/');
      
        if (reader != null)
    	{
    	try { reader.close(); } catch (Exception e) {}
    	reader = null;
    	}
      
    	// Open read/binary
		try 
			{
			// This first handle only probes the first two bytes for the byte order mark and is
			// then closed. A file shorter than two bytes lands in the catch and is read as
			// single-byte.
			sr = new RandomAccessFile (path, "r");
			} 
		catch (Exception e) 
			{
			return false;
			}
    
		// A unicode file starts with $FFFE
      	// So determine unicode status
      	try
      		{
      		if (CUtil.swapBytes (sr.readChar()) == 0xFEFF)
      			bUnicode = true;
      		else
      			bUnicode = false;
           	sr.close();
      		}
      	catch (Exception e)
			{
			bUnicode = false;
			try { sr.close(); } catch (Exception e2) {}
			}
		unicode = bUnicode;
  
        // Open the reader
		try
			{
        	// This second handle is the one readLine uses. For UTF-16, the two mark bytes are
        	// skipped so they never appear in the first line.
        	reader = new RandomAccessFile (path, "r");    
         
            // If unicode, advance 1st character
            if (unicode)
                reader.readChar();
            }
		catch (Exception e)
			{
			return false;
			}
    
    eof = false;
    return true;    
    }

	
	/**
	 * Returns the next line without its terminator and records that terminator in lineEnding;
	 * "\n", "\r\n" and a lone "\r" each end a line. After a '\r', any following character other
	 * than '\n' is pushed back by seeking one character back, so "a\rb" yields "a" and then "b". A
	 * final line with no terminator is still returned, with eof set, and later calls return "".
	 */
	String readLine ()
	{
	char c;
	String line;   // Line of text
	boolean getNextChar;
	boolean gotLineEnd;
	int n;
	
	if (reader == null)
		return "";
	
	if (eof == true)
		return "";
	      
	line = "";      
	lineEnding = "";        
	getNextChar = true;
	gotLineEnd = false;
	
	if (unicode)
		{
		while (getNextChar == true)
			{
			try
	            {
			    // Each UTF-16 unit is read as two bytes and passed through CUtil.swapBytes, in the
			    // same way openReader tested the mark. The seeks below step back 2 bytes for the
			    // same reason.
			    c = (char) (CUtil.swapBytes (reader.readChar()));
	            }
		    catch (Exception e)
	 	        {
			    getNextChar = false;
	            eof = true;
	            break; } // Triggers return
	            
			if (c == '\n')
				{
				lineEnding = lineEnding + String.valueOf(c);
				getNextChar = false;
				break; // Triggers return
				}
				
			if (c == '\r')
				{
				if (gotLineEnd)
					{
					try { reader.seek (reader.getFilePointer() - 2); }
					catch (Exception e) {}
					getNextChar = false;
					break;  // Triggers return
					}
					
				gotLineEnd = true;
				lineEnding = lineEnding + String.valueOf(c);
				}
			else
			       {
			       if (gotLineEnd)
			          {
			          getNextChar = false;
			          try{reader.seek (reader.getFilePointer()-2);}catch(Exception e){}
			          break;
			          }
				
				line = line + String.valueOf(c);
				}
			}
		} // end-if unicode
	else
		{
		while (getNextChar == true)
			{
			try
	            {
			    // Each byte from 0 to 255 becomes the char with the same code.
			    n = reader.readUnsignedByte();
	            }
			catch (Exception e)
				{
				getNextChar = false;
	            eof = true;
	            break; } // Triggers return
	            
	        c = (char) n;
				        
			if (c == '\n')
				{
				lineEnding = lineEnding + String.valueOf(c);
				getNextChar = false;
				break; // Triggers return
				}
				
			if (c == '\r')
				{
				if (gotLineEnd)
					{
					try {reader.seek (reader.getFilePointer()-1); } catch (Exception e) {}
                                        getNextChar = false;
					break;  // Triggers return
					}
					
				gotLineEnd = true;
				lineEnding = lineEnding + String.valueOf(c);
				}
			else
			       {
			       if (gotLineEnd)
			          {
			          getNextChar = false;
				  try {reader.seek (reader.getFilePointer()-1);}
				  catch(Exception e){}
				 
				 
			          break;
			          }
				
				line = line + String.valueOf(c);
				}
			}
		} // end-if not-unicode
	        
	        
		        
	return line;
	}

   
        /**
         * Sets reader to null whether or not close throws; an exception, including one from a null
         * reader, makes it return false.
         */
        boolean closeReader () 
          {
          try
             {
             reader.close();
             }
          catch (Exception e) 
             {
             reader=null;
             return false;
             }

          reader=null;
          return true;
          }

	// ==========================================================================
	//
	// Write a single configuration value
	//
	// ==========================================================================
        
	boolean writeValue (String vSection, String vKey, String vValue)
	{
	// Returns true only once the rewritten copy has replaced filePath. Any failed write closes
	// both handles and returns false before filePath is touched.
	String tempName;
	boolean ok;
	boolean inSection;
    boolean keyWritten;
    boolean sectionExisted;
    String token = "";
    int i;
	    
	tempName = CDadosCarregados.dataDirectory + "//temp.ini";
	
	// If no source file, simply create
	// new file and appropriate section and key
	    
	ok = openReader (filePath);        
	if (!ok)
		{
		// If filePath cannot be opened, a new file is created holding only the section header and
		// the key line, each ending in CRLF.
		ok = openWriter (filePath);
	    if (!ok) return false;
        
	    ok=writeText ('[' + vSection + ']' + "\r\n");
	    if (!ok)
	    	{
	    	closeWriter();
	    	return false;
	    	}
	    	    
	    ok = writeText ( vKey + '=' + vValue + "\r\n");
	    if (!ok)
	    	{
	    	closeWriter();
	    	return false;
			}    
			
		closeWriter();
		return true;
		}
	    
	
	// There is something to read...

	writeUnicode = unicode;
	// The temp file takes the source's encoding, so the byte order mark and the copied text match
	// the original.
	ok = openWriter (tempName);
	if (!ok)
		{
		closeReader();
		return false;
		}
   
	inSection = false;
	keyWritten = false ;
	sectionExisted = false;
	
	while (eof == false)
	    {
	    token = readLine ();
	    	   
	    // If still searching for our section, simply
	    // write the line to output
	    
 	    if (inSection == false)
 	    	{
 	    	// Lines up to and including the target section's header are copied unchanged, each
 	    	// with its own ending.
 	    	ok = writeText (token + lineEnding);
			if (!ok)
				{
				closeReader();
				closeWriter();
				return false;
	    		}
				
			// Once the section has been found, this check is skipped, so every line after the
			// section ends is copied verbatim. Unlike readValue, a header here only has to start
			// with '[' and contain ']'.
			if (sectionExisted == false)
			if (CUtil.left (token, 1).equals("["))
	            {                
	            i = token.indexOf(']');
	            if (i == -1) continue;
	            token = CUtil.mid (token, 1, i-1);
	            if (token.equalsIgnoreCase (vSection))
	                {
	                inSection = true;
	                sectionExisted = true;
	                }
	            }
	            
	            continue;
 	            }
		    
		    // Handle start of new section
		    
		    if (CUtil.left (token, 1).equals("["))
			{
			// Inside the section, a line starting with '[' but lacking ']' is copied as an
			// ordinary line.
			if (token.indexOf(']') == -1)
				{
			    	ok = writeText (token + lineEnding);
			    	if (!ok)
				    {
				    closeReader();
				    closeWriter();
				    return false;
				    }
				    continue;
				    }
				    
			//---
			if (keyWritten == false)
			    {
			    // Reaching the next header without a match puts the key line last in the section,
			    // just before that header.
			    ok = writeText( vKey + '=' + vValue + "\r\n");
			    if (!ok)
			    	{
			    	closeReader();
			    	closeWriter();
			    	return false;
			    	}
			    keyWritten = true;
			    }
			//---    		        
			
			ok = writeText (token + lineEnding);
			if (!ok)
			    	{
			    	closeReader();
			    	closeWriter();
			    	return false;
			    	}
		    inSection = false;
			continue;
			}
		    
		    
		 
		
		// Handle all non section lines
		    	    
		// Token may be a key line which we want to edit
		// otherwise just write in destination
		
		// Just write txt if not Key-Value line or wrong key
		
	        i = token.indexOf ('=');
	        if (i == -1)
	        {
		    ok = writeText (token+lineEnding);
	            if (!ok)  
	            {
			closeReader();
			closeWriter();
			return false;
	            }
	            continue;
	        }
        	
		//---
		if (!vKey.equalsIgnoreCase (CUtil.left(token,i).trim()))
		    { 
		    ok = writeText (token+lineEnding);
	            if (!ok)  
	            	{
		    	closeReader();
		    	closeWriter();
		    	return false;
		    	}
		    continue;
		    }
		    
		    
		// We are a key of interest, so write new line out
		    
		ok = writeText (vKey + '=' + vValue + "\r\n");
		if (!ok)
		    	{
		    	closeReader();
		    	closeWriter();
		    	return false;
		    	}
		    	
		// Every matching key line in the section is replaced, so duplicates each receive the new
		// value. New key lines always end in CRLF, whatever endings the file uses.
		keyWritten = true;
                }
	    
	    // Manage if key not written in the last section
	            
	    if (inSection == true && keyWritten == false)
		{
		// A last line with no line ending gets one, so the key goes on a line of its own.
		ok = writeText( (token.length() > 0 && lineEnding.length() == 0 ? "\r\n" : "") + vKey + '=' + vValue + "\r\n");
		if (!ok)
		    	{
		    	closeWriter();
		    	closeReader();
		    	return false;
		    	}
		}
	    
	    // Manage if section never existed
	    
	    if (!sectionExisted)
	    	{
			// A missing section is appended at the end. The leading CRLF ends an unterminated last
			// line, so "a=1" becomes "a=1\r\n[S]\r\nkey=value\r\n"; otherwise it leaves a blank
			// separator line.
			ok = writeText ("\r\n" + '[' + vSection + ']' + "\r\n");
			if (!ok)
		    	{
		    	closeWriter();
		    	closeReader();
		    	return false;
		    	}
		    	
			ok = writeText( vKey + '=' + vValue + "\r\n");
			if (!ok)
		    	{
		    	closeWriter();
		    	closeReader();
		    	return false;
		    	}
		    closeWriter();
		    closeReader();
		    }
		else
		   {
 	           closeWriter();
		   closeReader();
		   }
		        
	       	// The temp file is deleted after this call, whether or not the replacement succeeds.
	       	ok = CUtil.replaceFile (tempName, filePath, false, null, null);
		if (!ok)  
		    {
		    new File(tempName).delete();
		    return false;
		    }
		    
		new File(tempName).delete();
		return true;
	}

	
	/**
	 * Closes any earlier writer and opens vPath in "rw" mode. When writeUnicode is set it writes
	 * the byte order mark first, closing the writer and returning false if that write fails.
	 */
	boolean openWriter (String vPath) 
		{
        RandomAccessFile sw;
        String path;
    
        // Ensure "/" not "\"
        path = vPath.replace ('\\', '/');

		// Close preexisting writer, if any

		if (writer != null)
			{
			try { writer.close(); } catch (Exception e) {}
			writer = null;
			}
		
		// Attempt to open writer
			
		try
			{
            sw = new RandomAccessFile (path, "rw");    
			} 
		catch (Exception e)
			{
			writer = null;
			return false;
			}
			
		writer = sw;
				
		// If unicode, write Unicode byte order mark
     
		if (writeUnicode)
			try
				{
                writer.writeChar(CUtil.swapBytes(0xFEFF));
				}
			catch (Exception e)
				{
				try { writer.close(); } catch (Exception e2) {}
				writer = null;
				return false;
				}
  
        return true;
		}     
            
   
	boolean writeText (String vText)
		{
		if (writeUnicode)
			{
			try
				{
				// In UTF-16 mode the text goes through CUtil.swapStringBytes and is written at two
				// bytes per char. Otherwise writeBytes keeps only the low byte of each char.
				writer.writeChars(CUtil.swapStringBytes (vText));
				return true;
				}
			catch (Exception e)
				{
				return false;
				}
			}
			
		try
			{
            writer.writeBytes(vText);
			}
		catch (Exception e)
			{
			return false;
			}
			
		return true;
		}
	
   
    /**
     * Like closeReader: sets writer to null in every case and returns false if close throws.
     */
    boolean closeWriter () 
        {
        try
            {
            writer.close();
            }
        catch (Exception e) 
            {
            writer=null;
            return false;
            }

        writer=null;
        return true;
        }				
	}
