package com.milerel.kclientlibv40;

import com.milerel.MSSSmartPhoneV50Demo.MainActivity;

// What a control needs of the form that holds it.
public class FormContext
    {
    public CMyFormDlg form;
    public MainActivity owner;
    /**
     * CMyFormDlg fills form and owner and leaves this false.
     */
    public boolean passTouchesToChildren;
    }
