package com.milerel.kclientlibv40;

// Holds an array of codes that a called method writes back.
public class CodeIdArray
    {
    /**
     * Null until the called method sets it.
     */
    public int[] codes;
    }
