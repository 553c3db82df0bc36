package com.calroro.library.contadorlibrary;

/**
 * One record serialised as "eventId,esLocal,esFalta,puntos,posicion", with booleans stored as 1
 * or 0. fromString reads what toString writes, e.g. "1000,1,0,2,3".
 */
public class AccionDeshacer implements Comparable<AccionDeshacer> {
    public long		eventId;
    public boolean	esLocal;
    public boolean 	esFalta;
    public int		puntos;
    public int 		posicion;

    public AccionDeshacer(){
    }
    public static AccionDeshacer fromString(String data){
        AccionDeshacer result = new AccionDeshacer();
        String parts[] = data.split(",");

        result.eventId = Long.parseLong(parts[0]);
        result.esLocal = Integer.parseInt(parts[1]) == 1;
        result.esFalta = Integer.parseInt(parts[2]) == 1;
        result.puntos = Integer.parseInt(parts[3]);
        result.posicion = Integer.parseInt(parts[4]);

        return result;
    }

    @Override
    public int compareTo(AccionDeshacer other) {
        // Sorts by posicion alone, so records with the same posicion compare equal even if other fields
        // differ.
        return  posicion == other.posicion? 0 :
                posicion > other.posicion? 1 : -1;
    }

    @Override
    public String toString(){
        return String.format("%d,%d,%d,%d,%d", eventId, esLocal ? 1 : 0, esFalta ? 1 : 0, puntos, posicion);
    }
}
