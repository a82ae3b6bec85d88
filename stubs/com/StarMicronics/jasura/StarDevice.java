// Stand-in for the Star Micronics device behind CDadosCarregados.starDevice. The device is not
// rebuilt: what it has read is handed to receive(), as its driver would, and readText() takes it.
package com.StarMicronics.jasura;

import java.util.ArrayDeque;

public class StarDevice
    {
    private final ArrayDeque<String> received = new ArrayDeque<String>();

    public synchronized void receive(String text)
        {
        received.add(text);
        }

    public synchronized String readText() throws Exception
        {
        if (received.isEmpty())
            throw new Exception("No data read");

        return(received.poll());
        }
    }
