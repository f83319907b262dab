/*
 * Groups tables into types by their optimal seat count and picks combinations of types to seat a
 * party. getMesasTipos builds the type list with a count for each size. The static helpers search
 * such a list by Asientos. existeTipoMesaOptimos sorts the list and adds sizes until the requested
 * seats are covered, using existeTipoMesaOptimo for a final fitting table.
 */
package com.synerex.Objetos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MesasTipos {
     /**
      * Boxed, but the helpers compare it with an int parameter, so == unboxes it and compares the
      * values.
      */
     public Integer Asientos;
     public int Minimo;
     public int Maximo;
     public int total=0;
     public int disponible=0;
     public int codSupermesas =0;
     public MesasTipos() {
         Asientos =0;
         Minimo =0;
         Maximo =0;
         total = 0;
         disponible = 0;
         codSupermesas =0;
     }
     public Integer getAsientos() {
            return Asientos;
     }

    public void setAsientos(Integer Asientos) {
            this.Asientos = Asientos;
    }

    public int getMinimo() {
            return Minimo;
    }

    public void setMinimo(int Minimo) {
            this.Minimo = Minimo;
    }

    public int getMaximo() {
            return Maximo;
    }

    public void setMaximo(int Maximo) {
            this.Maximo = Maximo;
    }

    public int getTotal() {
            return total;
    }

    public void setTotal(int total) {
            this.total = total;
    }

    public int getDisponible() {
            return disponible;
    }

    public void setDisponible(int disponible) {
            this.disponible = disponible;
    }

    /**
     * Ignores its own fields and returns a new list in the order the sizes first appear. For
     * example, tables with optPersonas 4, 6, 4 give [4 with total 2, 6 with total 1]. Minimo and
     * Maximo come only from the first table of each size.
     */
    public List<MesasTipos> getMesasTipos(List<Mesa> mesas)
    {
   	   List<MesasTipos> ret = new ArrayList<MesasTipos>();
   	   for(Mesa mesa: mesas)
   	   {
   		if (mesa.getOptPersonas() == null)
   			continue;
   		
   		if (mesa.getOptPersonas() == 0)
   		   continue;
   		MesasTipos tm = existeTipoMesa(mesa.getOptPersonas(),ret);
   		if (tm == null)
   		{
   		   tm = new MesasTipos();
   	       tm.setAsientos(mesa.getOptPersonas());
   	       tm.setMaximo(mesa.getMaxPersonas());
   	       tm.setMinimo(mesa.getMinPersonas());
   	 
   	       ret.add(tm);
   		}
   	    tm.setTotal(tm.getTotal()+1);
   	   }   	   
   	   return ret;
    }
    public static  MesasTipos existeTipoMesa(int Asientos, List<MesasTipos> mesastipos)
    {
   	 for(MesasTipos mesatipo: mesastipos)
   	 {
   		if (mesatipo.getAsientos() == Asientos)
   		   return mesatipo;
   	 }
   	 
   	 return null;
    }
    /**
     * Returns the entry just after the one with this size, so on a list sorted by Asientos it
     * gives the next larger type: [4, 6, 8] with 6 gives 8. A missing size, or one in the last
     * entry, gives null.
     */
    public static  MesasTipos existeProx(int Asientos, List<MesasTipos> mesastipos)
    {
      for( int i=0 ; i < mesastipos.size() ; i++)
      {
    	MesasTipos mesatipo = mesastipos.get(i);
   		if (mesatipo.getAsientos() == Asientos)
   		{
   			  if (i + 1 < mesastipos.size())
   			     return mesastipos.get(i+1);
   		}
   	 }
   		
   	 return null;
    }
    /**
     * Mirror of existeProx: [4, 6, 8] with 6 gives 4, and a size in the first entry or a missing
     * size gives null.
     */
    public static  MesasTipos existeAnt(int Asientos, List<MesasTipos> mesastipos)
    {
      for( int i=0 ; i < mesastipos.size() ; i++)
      {
     	MesasTipos mesatipo = mesastipos.get(i);
   		if (mesatipo.getAsientos() == Asientos)
   		{
   			  if (i > 0)
   			     return mesastipos.get(i-1);
   		}
   	 }
   		
   	 return null;
    }
    /**
     * Sorts the caller's list in place by Asientos. It starts with the largest size, then adds an
     * exact or Minimo–Maximo fit, or else another table of the largest size left, the next smaller
     * size once those are used up. Example: sizes 4 and 6 asked for 10 give "6+4", and for 4 give
     * "6".
     */
    public static  String existeTipoMesaOptimos(int Asientos, List<MesasTipos> mesastipos)
    {
    	// lista los posibles de lastipos
    	Collections.sort(mesastipos, new Comparator<MesasTipos>() {
    	    
    		@Override
    	    public int compare(MesasTipos o1, MesasTipos o2) {
    	           return o1.Asientos.compareTo(o2.Asientos);
    	    }
    	});
    	int j=1;
    	// An empty list yields an empty string.
    	if ((mesastipos.size() - j) < 0) return "";
    	int max = mesastipos.get(mesastipos.size()-j).Asientos;
    	int total = mesastipos.get(mesastipos.size()-j).total;
    	String result = String.valueOf(max);
    	Asientos = Asientos - max;
    	// total counts the tables of the current size still unused; one was taken just above.
    	total=total-1;
        while((Asientos) > 0) {
        	MesasTipos t1 = existeTipoMesaOptimo(Asientos,mesastipos);

        	if ((t1)!=null)
        	{
        		result = result+ "+"+String.valueOf(t1.Asientos);
        		// Setting the rest to zero ends the loop once a single fitting type covers what is
        		// left.
        		Asientos = Asientos - Asientos;
        	}
        	else {
        	// When the current size is used up, j steps to the next smaller entry of the sorted
        	// list.
        	if (total <=0)
        	{
        		j = j + 1;
        		max = mesastipos.get(mesastipos.size()-j).Asientos;
        		total = mesastipos.get(mesastipos.size()-j).total;
        	}

        	Asientos = Asientos - max;
        	result = result+ "+"+String.valueOf(max);
        	total=total-1;
        	}
        }
       return result;
        
    }
    /**
     * An exact size wins anywhere in the list. Only then is the first type whose Minimo–Maximo
     * range holds the count taken, so types 4 (3–4) and 6 (5–6) asked for 5 give the 6 type.
     */
    public static MesasTipos existeTipoMesaOptimo(int Asientos, List<MesasTipos> mesastipos)
    {
   	 for(MesasTipos mesatipo: mesastipos)
   	 {
   		if (mesatipo.getAsientos() == Asientos)
   		{
   		   return mesatipo;
   		}
   	 }
   	 for(MesasTipos mesatipo: mesastipos)
   	 {
   		if ((Asientos >= mesatipo.Minimo) && (Asientos <= mesatipo.Maximo))
   		{
   		  return mesatipo;
   		}
   	 }
   	 
   	 return null;
    }
}
