package com.milerel.kclientlibv40;

// A SqlCursor object executes SQL statements on a connection and gives access to the rows of a query result.
public class SqlCursor
  {
  DbConnection connection;

  String lastError;

  // Connection handles
  long[] dbHandle = null;

  // Current cursor data
  long[] tableHandle = new long[1];
  boolean atEnd;
  /**
   * Stays -1 after a query executes, until MoveToFirst, MoveToNext or MoveToRow positions the
   * cursor; GetString returns "" while it is -1.
   */
  int rowIndex = -1;
  int[] columnCount = new int[1];
  int[] rowCount = new int[1];

// Creates a new SqlCursor object for the provided connection.
//param connection The DbConnection object for this cursor.
public SqlCursor(DbConnection connection)
  {
  this.connection = connection;
  // The cursor reads the connection's handle array itself, so a handle the connection stores there
  // later is seen by this cursor.
  if(connection != null) dbHandle = connection.handles;
  else dbHandle = null;
  tableHandle[0] = 0;
  columnCount[0] = 0;
  rowCount[0] = 0;
  lastError = "";
  }

/**
 * Releases any native result table still held when the object is collected, and still runs the
 * superclass finalizer if that fails.
 */
@Override
protected void finalize() throws Throwable
  {
  try {
  freeTable();
  }
  finally
    {
    super.finalize();
    }
  }

// Used to execute an SQL statement.
// After executing a statement, use the <b>MoveToFirst</b> or <b>MoveToNext</b> method to position the cursor to a row, and use the <b>GetString</b> method to access the column values for the row.
// For SELECT and PRAGMA statements (or when forceQuery is set) all rows are retrieved, and <b>AtEnd</b> is set if no row was retrieved.
// If successful, the return value is true.Otherwise, the return value is false and <i>lastError</i> is set.
//param SqlStr The SQL statement to execute.
//param forceQuery Whether the query needs to be forced to be run as a SELECT query.
public boolean executeSql(String SqlStr, boolean forceQuery)
  {
  long[] errHandle = {0};
  int i, r;

  lastError = "";
  if(connection == null)
    {
    lastError = "No connected to database!\r\n" + SqlStr;
    return false;
    }

  // Walks the text alternating between ';' and the next quote. A ';' that follows an even count of
  // quotes in the remaining text is outside any literal, so the statement is rejected. For example
  // "select 'a;b'" passes, while "select 1; drop" is refused.
  if(connection.checkInjection)
    {
    String str = SqlStr;

    // A ';' preceded by an even number of quotes is outside a string literal
    i = str.indexOf(';');
    while(i >= 0)
      {
      ++i;
      if(CUtil.countChar(str.substring(0, i), '\'') % 2 == 0)
        {
        lastError = "Unauthorized SQL Injection detected!";
        return false;
        }
      str = str.substring(i);
      i = str.indexOf('\'');
      if(i >= 0)
        {
        ++i;
        str = str.substring(i);
        i = str.indexOf(';');
        }
      }
    }

  if(!connection.isConnected())
    {
    if(!connection.connect())
      {
      lastError = "Error connecting to database!\r\n" + SqlStr;
      return false;
      }
    }

  String s = CUtil.trimSql(SqlStr);

  // Only the first six characters of the trimmed statement decide whether rows are fetched; any
  // other statement runs through exec and leaves no table.
  boolean isQuery = forceQuery || CUtil.left(s, 6).equalsIgnoreCase("select")
    || CUtil.left(s, 6).equalsIgnoreCase("pragma");

  // Free prior table if used
  rowCount[0] = 0;
  // The previous result must be freed before sqlite3GetTable writes a new handle into tableHandle,
  // or the old native table would be lost.
  if(tableHandle[0] != 0)
    {
    NativeSqlite3.sqlite3FreeTable(tableHandle[0]);
    rowIndex = 0;
    tableHandle[0] = 0;
    }

  // Execute the query
  if(isQuery)
    {
    atEnd = false;
    rowIndex = -1;
    // The native call fills tableHandle, rowCount and columnCount through their one-element
    // arrays.
    r = NativeSqlite3.sqlite3GetTable(dbHandle[0], s, tableHandle, rowCount, columnCount, errHandle);
    if(r != 0)
      {
      lastError = NativeSqlite3.GetErrorMsg(errHandle[0]) + "\r\n" + CUtil.intToString(r) + "\r\n" + s;
      // The error message is read before the native buffer holding it is freed.
      NativeSqlite3.sqlite3Free(errHandle[0]);
      return false;
      }
    if(rowCount[0] == 0) atEnd = true;
    }

  // Execute but don't retrieve rows
  else
    {
    r = NativeSqlite3.sqlite3Exec(dbHandle[0], s, errHandle);
    if(r != 0)
      {
      lastError = NativeSqlite3.GetErrorMsg(errHandle[0]) + "\r\n" + CUtil.intToString(r) + "\r\n" + s;
      NativeSqlite3.sqlite3Free(errHandle[0]);
      return false;
      }

    }

  return true;
  }

// Executes an SQL statement without forcing it to run as a query.
//param SqlStr The SQL statement to execute.
public boolean executeSql(String SqlStr)
  {
  return executeSql(SqlStr, false);
  }

// Frees the result data from an <b>ExecuteSql</b> call.
public void freeTable()
  {
  if(tableHandle[0] != 0)
    {
    NativeSqlite3.sqlite3FreeTable(tableHandle[0]);
    rowIndex = 0;
    tableHandle[0] = 0;
    }
  }

// The number of rows in the result.
public int getRowCount()
  {
  return rowCount[0];
  }

// The number of columns in the result.
public int getColumnCount()
  {
  return columnCount[0];
  }

// <b>MoveToFirst</b> moves the cursor to the first row in the result.
// Returns false and sets <b>AtEnd</b> when there is no row.
public boolean moveToFirst()
  {
  if(tableHandle[0] == 0)
    {
    atEnd = true;
    return false;
    }

  if(rowCount[0] <= 0) atEnd = true;
  else
    {
    atEnd = false;
    rowIndex = 0;
    }

  return !atEnd;
  }

// <b>MoveToNext</b> moves the cursor to the next row of the result.
// If a new row was available, <b>MoveToNext</b> returns True.Otherwise False is returned and the <b>AtEnd</b> property is set to True.
public boolean moveToNext()
  {
  if(tableHandle[0] == 0)
    {
    atEnd = true;
    return false;
    }

  // Once rowIndex equals rowCount the cursor is at the end and stays there. From -1, the first
  // call lands on row 0.
  if(rowIndex == rowCount[0])
    {
    atEnd = true;
    return false;
    }

  ++rowIndex;

  if(rowIndex == rowCount[0]) atEnd = true;
  else atEnd = false;

  return !atEnd;
  }

// Moves the cursor to the specified row index.
// If the row index is not below the row count, the cursor will be positioned to the <i>AtEnd</i> position and false is returned.
//param RowIndex Index of row to move to (zero represents first row).
public boolean moveToRow(int RowIndex)
  {
  if(tableHandle[0] == 0)
    {
    atEnd = true;
    return false;
    }

  // A negative RowIndex is not rejected here; GetString does not check for negative indexes apart
  // from -1.
  if(rowCount[0] <= 0 || RowIndex >= rowCount[0])
    {
    atEnd = true;
    return false;
    }

  atEnd = false;
  rowIndex = RowIndex;
  return !atEnd;
  }

// Used to retrieve values for a column of the current row.
// The index value must be between zero and <b>ColumnCount</b> -1.
//param Index The column index to retrieve(base is zero)
public String getString(int Index)
  {
  if(tableHandle[0] == 0) return "";
  if(atEnd) return "";
  if(rowIndex == -1) return "";
  if(rowIndex >= rowCount[0]) return "";
  if(Index >= columnCount[0]) return "";
  // The row is offset by one because the table's first row holds the column names. With 3 columns,
  // row 0 column 2 is read from table row 1.
  String s = NativeSqlite3.GetRowString(tableHandle[0], rowIndex + 1, Index, columnCount[0]);
  if(s == null) return "";
  return s;
  }

// Whether the cursor is at the end of the result.
public boolean isAtEnd()
  {
  return atEnd;
  }

// Begins a transaction.
// If a SavePoint name is provided, a savepoint with that name is created, or else a nameless transaction is begun.
//param SavePointName The name for the transaction.
public boolean beginTransaction(String SavePointName)
  {
  // An empty name maps to a plain transaction. A null name throws here.
  if(SavePointName.equals("")) return executeSql("Begin Transaction");
  // Doubling embedded quotes keeps the name a single quoted identifier, so the name a"b becomes
  // "a""b".
  return executeSql("Savepoint \"" + SavePointName.replace("\"", "\"\"") + "\"");
  }

// Releases the named savepoint, or commits the transaction when no name is given.
//param SavePointName Name to release.
public boolean releaseSavepoint(String SavePointName)
  {
  if(SavePointName.equals("")) return executeSql("Commit Transaction");
  return executeSql("Release Savepoint \"" + SavePointName.replace("\"", "\"\"") + "\"");
  }

// Rolls back to the named savepoint and releases it, or rolls back the transaction when no name is given.
//param SavePointName Name of savepoint to return to.
public boolean rollbackToSavepoint(String SavePointName)
  {
  if(SavePointName.equals("")) return executeSql("Rollback Transaction");
  String name = SavePointName.replace("\"", "\"\"");
  // Rollback To leaves the savepoint open, so a Release follows to remove it. The Release is
  // skipped if the rollback failed.
  if(!executeSql("Rollback To Savepoint \"" + name + "\"")) return false;
  return executeSql("Release Savepoint \"" + name + "\"");
  }

// Begins an exclusive transaction.
public boolean beginExclusiveTransaction()
  {
  return executeSql("Begin Exclusive Transaction");
  }

// Commits the active transaction.
public boolean commitTransaction()
  {
  return executeSql("Commit Transaction");
  }

  }
