package com.milerel.kclientlibv40;

import java.util.ArrayList;

// The open blocks of a script; pop, peek and getAt write the block into the holder.
public class StateStack
    {
    private ArrayList<ScriptState> items = new ArrayList<ScriptState>();

    // index of the top block, -1 when empty
    public int topIndex = -1;

    public void push(ScriptState state)
        {
        items.add(state);
        // Kept equal to the size minus one after every push and pop.
        topIndex = items.size() - 1;
        }

    public void pop(StateHolder holder)
        {
        // On an empty stack topIndex is -1, so remove throws; check isEmpty first.
        holder.current = items.remove(topIndex);
        topIndex = items.size() - 1;
        }

    public void peek(StateHolder holder)
        {
        holder.current = items.get(topIndex);
        }

    public void getAt(StateHolder holder, int index)
        {
        // The index counts from the bottom: 0 is the first block pushed.
        holder.current = items.get(index);
        }

    public boolean isEmpty()
        {
        return(items.isEmpty());
        }
    }
