package com.milerel.kclientlibv40;

// A connection to one SQLite database file; SqlCursor runs its statements through it.
public class DbConnection
    {
    // the open database, 0 until connect succeeds
    long[] handles = new long[1];
    // refuse statements with a ';' outside a quoted text
    boolean checkInjection = true;

    String filePath;

    public DbConnection(String filePath)
        {
        this.filePath = filePath;
        }

    boolean isConnected()
        {
        // Handles start at 1, so a successful open is never 0.
        return(handles[0] != 0);
        }

    boolean connect()
        {
        // Opens or creates the file. On failure handles[0] is reset to 0.
        return(NativeSqlite3.sqlite3Open(filePath, handles) == 0);
        }
    }
