// Stand-in for the Star Micronics device behind CDadosCarregados.starDevice. The device is not
// rebuilt: what it has read is handed to receive(), as its driver would, which calls the callback's
// a() as the device does when data is ready; readText() takes it.
package com.StarMicronics.jasura;

import java.util.ArrayDeque;

public class StarDevice
    {
    private final ArrayDeque<String> received = new ArrayDeque<String>();
    private final a_2 callback;

    public StarDevice(a_2 callback)
        {
        this.callback = callback;
        }

    public void receive(String text)
        {
        synchronized (this)
            {
            received.add(text);
            }
        callback.a();
        }

    public synchronized String readText() throws Exception
        {
        if (received.isEmpty())
            throw new Exception("No data read");

        return(received.poll());
        }
    }
