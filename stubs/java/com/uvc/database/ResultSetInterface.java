// Stand-in for the host client's query result: rows read one at a time, columns counted from 1.
package com.uvc.database;

public interface ResultSetInterface {
    boolean moveNext();

    /** The value in column (1-based) of the current row. */
    Object getValue(int column);

    void close();
}
