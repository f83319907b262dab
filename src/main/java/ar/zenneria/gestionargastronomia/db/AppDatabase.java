/*
 * Room database base whose three abstract accessors return the ProductosDao, ClienteDao and
 * MozosDao instances.
 */
package ar.zenneria.gestionargastronomia.db;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract ProductosDao productosDao();
    public abstract ClienteDao clienteDao();
    public abstract MozosDao mozosDao();
}
