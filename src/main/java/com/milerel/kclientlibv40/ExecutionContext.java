package com.milerel.kclientlibv40;

// The context a script runs in, handed on to the instructions that take it.
public class ExecutionContext
    {
    }
