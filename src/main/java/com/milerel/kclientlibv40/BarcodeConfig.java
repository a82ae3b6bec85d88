package com.milerel.kclientlibv40;

// The settings of an ink or barcode control on a form.
public class BarcodeConfig
    {
    public CMyFormDlg form;
    public String controlName = "";
    public String backgroundColor = "#FFFFFF";
    public ControlStyle.BorderType borderStyle = ControlStyle.BorderType.NONE;
    public boolean inkEnabled;
    public boolean reportTouchDown;
    public boolean reportTouchMove;
    public boolean reportTouchUp;
    }
