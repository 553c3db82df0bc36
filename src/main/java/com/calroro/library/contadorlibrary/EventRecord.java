package com.calroro.library.contadorlibrary;

/**
 * One record serialised as "timestamp,enabled,completed,period,order", with booleans stored as 1
 * or 0. parse reads what toString writes, e.g. "1000,1,0,2,3".
 */
public class EventRecord implements Comparable<EventRecord> {
    public long		timestamp;
    public boolean	enabled;
    public boolean 	completed;
    public int		period;
    public int 		order;

    public EventRecord(){
    }
    public static EventRecord parse(String data){
        EventRecord result = new EventRecord();
        String parts[] = data.split(",");

        result.timestamp = Long.parseLong(parts[0]);
        result.enabled = Integer.parseInt(parts[1]) == 1;
        result.completed = Integer.parseInt(parts[2]) == 1;
        result.period = Integer.parseInt(parts[3]);
        result.order = Integer.parseInt(parts[4]);

        return result;
    }

    @Override
    public int compareTo(EventRecord other) {
        // Sorts by order alone, so records with the same order compare equal even if other fields
        // differ.
        return  order == other.order? 0 :
                order > other.order? 1 : -1;
    }

    @Override
    public String toString(){
        return String.format("%d,%d,%d,%d,%d", timestamp, enabled ? 1 : 0, completed ? 1 : 0, period, order);
    }
}
