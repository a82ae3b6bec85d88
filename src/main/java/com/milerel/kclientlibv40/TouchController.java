package com.milerel.kclientlibv40;

// Switches a touch target off while a list or scroll control is touched; the form's type picks the target type.
public class TouchController
    {
    /**
     * Typed as Object, so each user casts it to the type it expects.
     */
    public Object touchTarget;
    public int[] targetTypes;
    public CMyFormDlg form;
    }
