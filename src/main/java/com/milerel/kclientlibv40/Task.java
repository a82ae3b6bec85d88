package com.milerel.kclientlibv40;

// A piece of work handed to another thread.
public interface Task extends Runnable
    {
    }
