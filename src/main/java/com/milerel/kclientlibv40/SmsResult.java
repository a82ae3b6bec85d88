package com.milerel.kclientlibv40;

// Holds the text results that a called method writes back.
public class SmsResult
    {
    /**
     * All three start empty rather than null, so a fresh result reads as no error.
     */
    public String value = "";
    public String text = "";
    public String errorMessage = "";
    }
