package com.milerel.kclientlibv40;

// Holds a project's variable string flags that a called method writes back.
public class StringVariables
    {
    public boolean[] value;

    public StringVariables(boolean[] value)
        {
        // The array is stored by reference, so element writes reach the caller's array.
        this.value = value;
        }
    }
