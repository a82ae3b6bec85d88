package com.milerel.kclientlibv40;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

// String, number, file and thread helpers shared by the library.
public class CUtil
    {
    public static String left(String s, int length)
        {
        // The length is clamped to the string: a negative length gives "", and left("abc", 5)
        // gives "abc".
        return(s.substring(0, Math.max(0, Math.min(length, s.length()))));
        }

    public static String right(String s, int length)
        {
        // right("abcde", 2) gives "de"; a negative length gives "".
        return(s.substring(s.length() - Math.max(0, Math.min(length, s.length()))));
        }

    public static String mid(String s, int start, int length)
        {
        // start counts from 0: mid("abcdef", 2, 3) gives "cde".
        return(left(substringFrom(s, start), length));
        }

    public static String substringFrom(String s, int start)
        {
        // A negative start counts as 0, and a start past the end gives "".
        return(s.substring(Math.max(0, Math.min(start, s.length()))));
        }

    public static int countChar(String s, char c)
        {
        int count = 0;
        for (int i = 0; i < s.length(); i++)
            {
            if (s.charAt(i) == c)
                ++count;
            }

        return(count);
        }

    public static String trimSql(String s)
        {
        return(s.trim());
        }

    public static String intToString(int value)
        {
        return(Integer.toString(value));
        }

    /** Returns 0 when the text is not a whole number. */
    public static int StringToInt(String s)
        {
        // Null, "", "12a" and values beyond the int range all give 0.
        try
            {
            return(Integer.parseInt(s.trim()));
            }
        catch (Exception e)
            {
            return(0);
            }
        }

    /** Formats with a dot and the given number of decimals; width is the widest the text may need and adds no padding. */
    public static String DoubleToString(double value, int width, int decimals)
        {
        // Locale.US keeps the dot whatever the device locale. For example, (3.14159, 8, 2) gives
        // "3.14".
        return(String.format(Locale.US, "%." + decimals + "f", value));
        }

    public static long tickCount()
        {
        // Wall-clock time, so it jumps when the device clock is changed.
        return(System.currentTimeMillis());
        }

    public static void sleep(long ms)
        {
        try
            {
            // An interrupt ends the sleep early, and the thread's interrupt flag is left cleared.
            Thread.sleep(ms);
            }
        catch (InterruptedException e)
            {
            }

        return;
        }

    public static String getExceptionMessage(Exception e)
        {
        return(e.getMessage() != null ? e.getMessage() : e.toString());
        }

    public static char byteToChar(byte b)
        {
        return((char) (b & 0xFF));
        }

    /** Swaps the two bytes of a 16-bit value. */
    public static int swapBytes(int value)
        {
        // 0x1234 gives 0x3412; bits above the low 16 are dropped.
        return(((value & 0xFF) << 8) | ((value >> 8) & 0xFF));
        }

    public static String swapStringBytes(String s)
        {
        StringBuilder sb = new StringBuilder(s.length());
        // Each char is swapped on its own: 'A' (0x0041) becomes 0x4100.
        for (int i = 0; i < s.length(); i++)
            sb.append((char) swapBytes(s.charAt(i)));

        return(sb.toString());
        }

    public static int parseColor(String color)
        {
        return(Color.parseColor(color));
        }

    /** Puts the file from in place of the file to; the options after them are off in every call here. */
    public static boolean replaceFile(String from, String to, boolean keepFrom, String backupPath, String logPath)
        {
        // The old file is deleted before the rename, so a failed rename leaves no file at to.
        File target = new File(to);
        if (target.exists() && !target.delete())
            return(false);

        return(new File(from).renameTo(target));
        }

    /**
     * Runs the task on the handler's thread, inline when already there. With wait the caller is
     * blocked until the task has run.
     */
    public static void runOnHandler(boolean wait, Handler handler, Task task)
        {
        // Running inline here lets a waiting call work from the handler's own thread, where
        // posting and then waiting would never finish.
        if (Looper.myLooper() == handler.getLooper())
            {
            task.run();
            return;
            }

        if (!wait)
            {
            handler.post(task);
            return;
            }

        final CountDownLatch done = new CountDownLatch(1);
        handler.post(new Task()
            {
            @Override
            public void run()
                {
                try
                    {
                    task.run();
                    }
                finally
                    {
                    // Counted down in finally, so the waiter wakes even if the task throws.
                    done.countDown();
                    }
                }
            });

        try
            {
            // An interrupt ends the wait early while the task may still run later.
            done.await();
            }
        catch (InterruptedException e)
            {
            }

        return;
        }

    public static void runOnUiThread(boolean wait, Handler handler, Task task)
        {
        runOnHandler(wait, handler, task);
        }
    }
