// Stand-in for the Star Micronics callback interface a_2, which ReadCallback implements: the device
// calls a() when data is ready and b() when a read fails.
package com.StarMicronics.jasura;

public interface a_2
    {
    void a();

    void b();
    }
