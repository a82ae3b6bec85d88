package com.milerel.kclientlibv40;

// The look of a form control.
public class ControlStyle
    {
    /**
     * In a form's INI, any border text other than STANDARD means NONE.
     */
    public enum BorderType
        {
        NONE,
        STANDARD
        }
    }
