package com.milerel.kclientlibv40;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

/**
 * The sqlite3 calls that SqlCursor makes, over Android's SQLite. A handle is a number standing for
 * an open database, a fetched table or an error message; 0 is no handle.
 */
public class NativeSqlite3
    {
    private static final HashMap<Long, Object> objects = new HashMap<Long, Object>();
    /**
     * Handles count up from 1 and are never reused, so 0 never names an object.
     */
    private static long lastHandle = 0;

    private static synchronized long store(Object object)
        {
        // Synchronized so that threads storing at once get distinct handles.
        objects.put(++lastHandle, object);
        return(lastHandle);
        }

    private static synchronized Object get(long handle)
        {
        return(objects.get(handle));
        }

    private static synchronized void free(long handle)
        {
        objects.remove(handle);
        }

    /** Opens or creates the database file; returns 0 and the handle in dbHandle[0], or 1 on failure. */
    public static int sqlite3Open(String path, long[] dbHandle)
        {
        try
            {
            dbHandle[0] = store(SQLiteDatabase.openOrCreateDatabase(path, null));
            return(0);
            }
        catch (Exception e)
            {
            dbHandle[0] = 0;
            return(1);
            }
        }

    /**
     * Runs a query and fetches all of its rows into a table: the column names first, then each row,
     * with SQL NULL kept as null. Returns 0, or 1 with the message behind errHandle[0].
     */
    public static int sqlite3GetTable(long db, String sql, long[] tableHandle, int[] rowCount, int[] columnCount, long[] errHandle)
        {
        // An unknown db handle makes get return null. The resulting exception is caught and
        // reported as an error.
        try (Cursor cursor = ((SQLiteDatabase) get(db)).rawQuery(sql, null))
            {
            int columns = cursor.getColumnCount();
            // One slot per cell plus a header row: 3 rows of 2 columns take (3 + 1) × 2 = 8.
            String[] table = new String[(cursor.getCount() + 1) * columns];
            for (int i = 0; i < columns; i++)
                table[i] = cursor.getColumnName(i);

            int row = 0;
            while (cursor.moveToNext())
                {
                // Incremented before the store, so data starts at row 1 and row 0 keeps the names.
                ++row;
                for (int i = 0; i < columns; i++)
                    table[row * columns + i] = cursor.isNull(i) ? null : cursor.getString(i);
                }

            // The table stays in the map until sqlite3FreeTable; the message handle needs
            // sqlite3Free.
            tableHandle[0] = store(table);
            rowCount[0] = row;
            columnCount[0] = columns;
            return(0);
            }
        catch (Exception e)
            {
            errHandle[0] = store(CUtil.getExceptionMessage(e));
            return(1);
            }
        }

    /** Runs a statement, dropping any rows it returns. Returns 0, or 1 with the message behind errHandle[0]. */
    public static int sqlite3Exec(long db, String sql, long[] errHandle)
        {
        try (Cursor cursor = ((SQLiteDatabase) get(db)).rawQuery(sql, null))
            {
            // rawQuery does not run the statement until the cursor is read; getCount forces it.
            cursor.getCount();
            return(0);
            }
        catch (Exception e)
            {
            errHandle[0] = store(CUtil.getExceptionMessage(e));
            return(1);
            }
        }

    public static String GetErrorMsg(long errHandle)
        {
        return((String) get(errHandle));
        }

    public static void sqlite3Free(long handle)
        {
        free(handle);
        }

    public static void sqlite3FreeTable(long tableHandle)
        {
        free(tableHandle);
        }

    /** Reads one cell of a fetched table; row 0 holds the column names. */
    public static String GetRowString(long tableHandle, int row, int column, int columnCount)
        {
        // The columnCount passed in must be the one sqlite3GetTable returned.
        return(((String[]) get(tableHandle))[row * columnCount + column]);
        }
    }
