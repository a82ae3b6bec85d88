package com.milerel.kclientlibv40;

// Holds an int result that a called method writes back.
public class IntResult
    {
    /**
     * Starts at the value given and then holds what the callee writes.
     */
    public int value;

    public IntResult(int value)
        {
        this.value = value;
        }
    }
