package com.milerel.kclientlibv40;

// The variables of a script run: the local V1..V100, the project's P1..P100 and the run's state.
public class TempVars
    {
    public ErrorState errorState;
    public IntResult recordCount;
    public IntResult popup;
    public String subProjectPrefix = "";
    public String[] variaveisProject;
    public boolean[] variaveisStringProject;
    /**
     * 100 slots, one per local variable: V1 is index 0 and V100 is index 99.
     */
    public String[] m_variaveis = new String[100];
    public boolean[] m_variaveisString = new boolean[100];
    }
