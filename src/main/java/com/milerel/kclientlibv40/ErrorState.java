package com.milerel.kclientlibv40;

// The error of a script run: its level, code, message and detail.
public class ErrorState
    {
    /**
     * message and detail start as "", never null.
     */
    public int level;
    public int code;
    public String message = "";
    public String detail = "";
    }
