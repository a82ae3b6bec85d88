package com.milerel.kclientlibv40;

// The style of a barcode control, handed on to the drawer's setup.
public class BarcodeStyle
    {
    }
