package com.milerel.kclientlibv40;

// One instruction of a compiled script: its text, its type and the variables it sees.
public class Instruction
    {
    public String text = "";
    public int type;
    /**
     * Left null for instructions that CMyFormDlg reads.
     */
    public TempVars vars;
    }
