/*
 * Stores and reads single values in app-private files, one value per file. getInteger and
 * getString read the whole file one character at a time into a buffer, and setInt and setString
 * overwrite the file in MODE_PRIVATE. The readers log any failure and return a default instead of
 * throwing, while the writers log and close the stream.
 */
package com.weldefen.wallpapers;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;

public class FileHelper 
{
    public static final String TAG = FileHelper.class.getName();

    /* File helper methods for getting and setting settings (integers and strings) */
    public static int getInteger( Context c, String filename )
	{
		int resInt=0;
		try 
		{
			int s = 1024;
		    int numRead = 0;
		    StringBuffer buffer = new StringBuffer( s );
			FileInputStream fIn = c.openFileInput( filename );
			InputStreamReader isr = new InputStreamReader( fIn );
	        Reader in = new BufferedReader(isr, s);
	        
	        // read returns one character at a time and returns -1 at the end of the file.
	        while ((numRead = in.read()) > -1) 
	        {
	            buffer.append((char)numRead);
	        }
	        in.close();
	        
	        // The file must hold only the number. For example, "42" gives 42, but "42\n" or a
	        // missing file throws, the exception is caught, and resInt stays 0.
	        resInt = Integer.parseInt( buffer.toString() );
	        
			return resInt;
		}
		catch (Exception e)
		{
			// Log an error if there is one
			MyLog.logd(TAG, "Error reading file "+e.toString());
		}
		
		return resInt;
	}
	
	public static String getString( Context c, String filename )
	{
		String resString=null;
		try 
		{
			int s = 1024;
		    int numRead = 0;
		    StringBuffer buffer = new StringBuffer( s );
			FileInputStream fIn = c.openFileInput( filename );
			InputStreamReader isr = new InputStreamReader( fIn );
	        Reader in = new BufferedReader(isr, s);
	        
	        while ((numRead = in.read()) > -1) 
	        {
	            buffer.append((char)numRead);
	        }
	        in.close();
	        
	        // An empty file gives "", while a missing file leaves this at null.
	        resString = buffer.toString();
	        
			return resString;
		}
		catch (Exception e)
		{
			// Log an error if there is one
			MyLog.logd(TAG, "Error reading file "+e.toString());
		}
		return resString;
	}
	
	public static void setInt( Context c, String filename, int value )
	{
		FileOutputStream fOut = null;
		try 
		{
	
			// MODE_PRIVATE replaces any old contents, so setInt(c, "f", 7) leaves just "7", which
			// getInteger reads back as 7.
			fOut = c.openFileOutput( filename, Context.MODE_PRIVATE );
		    OutputStreamWriter osw = new OutputStreamWriter(fOut); 
		    
		    // Write the string to the file
		    osw.write( Integer.toString( value ) );
		    osw.flush();
		    
		    // Closing the writer also closes fOut.
		    osw.close();
		}
		catch (Exception ex)
		{
			MyLog.logd(TAG, "Error creating "+filename+" file "+ex.toString());
			// The file is closed on a failed write too.
			try { if (fOut != null) fOut.close(); } catch (Exception e) { }
		}
	}
	
	public static void setString( Context c, String filename, String value )
	{
		FileOutputStream fOut = null;
		try 
		{
	
			// The value is written as is with the default charset, and getString reads it back the
			// same way.
			fOut = c.openFileOutput( filename, Context.MODE_PRIVATE );
		    OutputStreamWriter osw = new OutputStreamWriter(fOut); 
		    
		    // Write the string to the file
		    osw.write( value );
		    osw.flush();
		    
		    osw.close();
		}
		catch (Exception ex)
		{
			MyLog.logd(TAG, "Error creating "+filename+" file "+ex.toString());
			// The file is closed on a failed write too.
			try { if (fOut != null) fOut.close(); } catch (Exception e) { }
		}
	}
}
