package com.milerel.kclientlibv40;

// An open block of a script: If (kind 1), While (kind 2) or loop (kind 3).
public class ScriptState
    {
    /**
     * Whoever opens the block sets this; the class itself checks no range.
     */
    public int kind;
    public int typeParam;
    public boolean skipping;
    public String condition;
    public String expression;
    public int startPc;
    public boolean loopSkipped;
    // the rows of a loop block
    SqlCursor cursor;
    }
