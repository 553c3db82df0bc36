/*
 * Holds a calendar date as a year, a 1-based month and a day, built from today, from epoch
 * milliseconds, from the three fields or from a yyyymmdd integer. It turns the date into that
 * integer, into milliseconds or into text. A GregorianCalendar is kept only for the conversions
 * and is reset from the three fields each time it is used.
 */
package com.calroro.library.contadorequipos;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class SimpleDate
{
    private int day;
    private GregorianCalendar calendar = null;
    private int month;
    private int year;

    public SimpleDate()
    {
        calendar = new GregorianCalendar();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    // Date packed as yyyymmdd
    public SimpleDate(int date)
    {
        // Integer division splits the packed value: Y*10000 + 305 gives year Y, month 3 and day 5.
        this(date / 10000, (date % 10000) / 100, date % 100);
    }

    public SimpleDate(int year, int month, int day)
    {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public SimpleDate(long dateTime)
    {
        calendar = new GregorianCalendar();
        calendar.setTimeInMillis(dateTime);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private GregorianCalendar getCalendar()
    {
        if (calendar == null)
        {
            calendar = new GregorianCalendar(year, month - 1, day);
        }
        else
        {
            // Calendar months are 0-based, hence month - 1 here and + 1 where fields are read.
            calendar.set(year, month - 1, day, 0, 0, 0);
        }

        return calendar;
    }

    public int toInt()
    {
        return year * 10000 + month * 100 + day;
    }

    public long toMillis()
    {
        return getCalendar().getTimeInMillis();
    }

    public String formatDate()
    {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(toMillis());
    }

    public String toIsoString()
    {
        // %2d pads with spaces, which replaceAll turns into zeros, so month 3 and day 5 become
        // -03-05.
        return String.format("%d-%2d-%2d", year, month, day).replaceAll(" ", "0");
    }

    @Override
    public String toString()
    {
        return DateFormat.getDateInstance(DateFormat.LONG).format(toMillis());
    }
}
