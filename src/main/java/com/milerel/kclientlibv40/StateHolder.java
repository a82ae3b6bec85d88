package com.milerel.kclientlibv40;

// Holds the block that a StateStack operation writes back.
public class StateHolder
    {
    public ScriptState current;

    public StateHolder(ScriptState current)
        {
        // Whatever block this starts with is overwritten by the next pop, peek or getAt.
        this.current = current;
        }
    }
