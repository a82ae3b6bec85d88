package com.milerel.kclientlibv40;

// Holds a project's variable values that a called method writes back.
public class ProjectVariables
    {
    /**
     * The array is stored by reference, so writes to its elements reach the caller's array.
     */
    public String[] value;

    public ProjectVariables(String[] value)
        {
        this.value = value;
        }
    }
