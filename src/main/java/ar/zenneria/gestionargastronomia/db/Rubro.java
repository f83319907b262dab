/*
 * Holds an id and name pair, and builds a list of such pairs from newline-separated,
 * pipe-delimited text, skipping its first two lines.
 */
package ar.zenneria.gestionargastronomia.db;

import java.util.ArrayList;
import java.util.List;

public class Rubro {

    private long id;
    private String nombre;

    public static List<Rubro> getRubros(String data){

        String[] dl=data.split("\n");

        List<Rubro> rubros= new ArrayList<>();
        // Reading starts at index 2, so the first two lines never become records. Text with fewer
        // than three lines gives an empty list.
        for (int i = 2; i < dl.length; i++) {

            //Se intercala un espacio entre pipes consecutivos para conservar los campos vacios
            String[] dd=dl[i].replace("||","| |").split("\\|");
            // For example, "5||" becomes "5| |" and splits to ["5", " "], giving a record named "
            // ". Without the replace it would split to ["5"] and be skipped.
            if(dd.length>=2){
                Rubro rubro=new Rubro();
                // A non-numeric first field throws NumberFormatException and stops the whole
                // parse.
                rubro.setId(Long.parseLong(dd[0]));
                rubro.setNombre(dd[1]);
                rubros.add(rubro);
            }
        }

        return rubros;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
