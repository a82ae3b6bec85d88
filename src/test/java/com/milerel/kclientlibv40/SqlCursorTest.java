/*
 * Each test gets a fresh SQLite file in a temporary folder through cursor(), which also creates
 * table t. Results are read back with rows(), which steps from the cursor's current position to
 * the end and joins both columns. The tests cover walking rows, statements that return rows, error
 * text, the semicolon check, savepoints, and a missing connection.
 */
package com.milerel.kclientlibv40;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// SQL on a database file through SqlCursor, as the script's loops run it.
@RunWith(RobolectricTestRunner.class)
public class SqlCursorTest
    {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private SqlCursor cursor(String name)
        {
        SqlCursor c = new SqlCursor(new DbConnection(new File(tmp.getRoot(), name).getPath()));
        assertTrue(c.executeSql("create table t (id integer, name text)"));
        return(c);
        }

    /**
     * After a select the cursor stands before the first row, so the first moveToNext lands on row
     * 0. Called after other moves, rows() returns only the rows that remain.
     */
    private static String rows(SqlCursor c)
        {
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext())
            sb.append(c.getString(0)).append(':').append(c.getString(1)).append(';');
        return(sb.toString());
        }

    @Test public void insertsAndWalksRows()
        {
        SqlCursor c = cursor("p.db");
        assertTrue(c.executeSql("insert into t values (1, 'a'), (2, null), (3, 'c')"));
        assertTrue(c.executeSql("  select id, name from t order by id"));
        assertEquals(3, c.getRowCount());
        assertEquals(2, c.getColumnCount());
        // Before any move, and again past the end, getString gives an empty string rather than
        // failing. A null column also reads as empty.
        assertEquals("", c.getString(0));
        assertEquals("1:a;2:;3:c;", rows(c));
        assertTrue(c.isAtEnd());
        assertFalse(c.moveToNext());
        assertEquals("", c.getString(0));
        assertTrue(c.moveToFirst());
        assertEquals("a", c.getString(1));
        // moveToRow counts from 0, so row 2 holds id 3. Row 3 is past the end, and moving there
        // leaves the cursor at the end.
        assertTrue(c.moveToRow(2));
        assertEquals("3", c.getString(0));
        assertFalse(c.moveToRow(3));
        assertTrue(c.isAtEnd());

        assertTrue(c.executeSql("select id from t where id > 9"));
        assertEquals(0, c.getRowCount());
        assertTrue(c.isAtEnd());
        assertFalse(c.moveToFirst());
        }

    @Test public void pragmaAndForcedQueryFetchRows()
        {
        SqlCursor c = cursor("p.db");
        assertTrue(c.executeSql("PRAGMA table_info(t)"));
        assertEquals(2, c.getRowCount());
        assertTrue(c.moveToRow(1));
        assertEquals("name", c.getString(1));

        String sql = "with n(x, y) as (values (5, 'e')) select x, y from n";
        assertTrue(c.executeSql(sql));
        // A select opened by WITH runs but fetches no rows unless the second argument forces it to
        // be read as a query.
        assertEquals(0, c.getRowCount());
        assertTrue(c.executeSql(sql, true));
        assertEquals("5:e;", rows(c));
        }

    @Test public void errorsAndInjection()
        {
        SqlCursor c = cursor("p.db");
        assertFalse(c.executeSql("select * from missing"));
        assertTrue(c.lastError, c.lastError.contains("no such table: missing"));
        assertTrue(c.lastError.endsWith("\r\nselect * from missing"));
        assertFalse(c.executeSql("insert into missing values (1)"));
        assertTrue(c.lastError, c.lastError.contains("no such table: missing"));

        // A semicolon outside quotes is refused with a fixed message. Inside a string literal it
        // passes, and the successful call clears lastError.
        assertFalse(c.executeSql("select 1; drop table t"));
        assertEquals("Unauthorized SQL Injection detected!", c.lastError);
        assertTrue(c.executeSql("select 'a;b', count(*) from t"));
        assertEquals("", c.lastError);
        assertEquals("a;b:0;", rows(c));
        }

    @Test public void transactionsAndSavepoints()
        {
        SqlCursor c = cursor("p.db");
        // An empty name begins a plain transaction. The later names hold a double or a single
        // quote and still work.
        assertTrue(c.beginTransaction(""));
        assertTrue(c.executeSql("insert into t (id) values (1)"));
        assertTrue(c.commitTransaction());
        assertTrue(c.beginTransaction(""));
        assertTrue(c.executeSql("insert into t (id) values (2)"));
        assertTrue(c.rollbackToSavepoint(""));
        assertTrue(c.beginTransaction("s\"1"));
        assertTrue(c.executeSql("insert into t (id) values (3)"));
        assertTrue(c.releaseSavepoint("s\"1"));
        assertTrue(c.beginTransaction("it's"));
        assertTrue(c.executeSql("insert into t (id) values (4)"));
        assertTrue(c.rollbackToSavepoint("it's"));
        assertFalse(c.releaseSavepoint("it's"));

        // A second connection on the same file sees only ids 1 and 3: 2 and 4 were rolled back,
        // and the released savepoint kept 3.
        SqlCursor other = new SqlCursor(new DbConnection(new File(tmp.getRoot(), "p.db").getPath()));
        assertTrue(other.executeSql("select group_concat(id), count(*) from t"));
        assertEquals("1,3:2;", rows(other));
        }

    @Test public void failsWithoutConnection()
        {
        // The folder none does not exist, so opening fails. lastError is the fixed message, then
        // CRLF, then the SQL, as with other errors.
        DbConnection db = new DbConnection(new File(tmp.getRoot(), "none/p.db").getPath());
        SqlCursor c = new SqlCursor(db);
        assertFalse(c.executeSql("select 1"));
        assertEquals("Error connecting to database!\r\nselect 1", c.lastError);
        assertFalse(db.isConnected());
        // A null connection makes executeSql fail as well.
        assertFalse(new SqlCursor(null).executeSql("select 1"));
        }
    }
