package com.milerel.kclientlibv40;

public class ReadCallback implements com.StarMicronics.jasura.a_2
    {
    /**
     * Signaling mechanism used to notify the waiting thread that a callback has occurred.
     */
    final Object     lock     = new Object();

    volatile boolean signaled = false;
    volatile boolean running = false;

    /** <p>Wakes a waiting thread with a positive result, or else reads the data and raises it as an event.</p> */
    @Override
    public void a()
        {
        // While a waiter is running, the result goes through the signaled flag and the waiter is
        // woken; otherwise the data is read at once and raised as an event.
        if (running)
            {
            // The flag is set before notify, so the woken thread reads the new value.
            signaled = true;
            synchronized (lock)
                {
                lock.notify();
                }
            }
        else
            {
            String s = null;
            try
                {
                s = CDadosCarregados.starDevice.readText();
                }
            catch (Exception e)
                {
                }
            if (s != null)
                {
                // No event is raised when the read fails or returns null.
                CDadosCarregados.mainActivity.raiseEvent(CDadosCarregados.dataEventTarget, s, CDadosCarregados.dataEventName, "");
                }
            }

        return;
        }

    /** <p>Wakes a waiting thread with a negative result.</p> */
    @Override
    public void b()
        {
        if (running)
            {
            signaled = false;
            synchronized (lock)
                {
                lock.notify();
                }
            }

        return;
        }
    }
