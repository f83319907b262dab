/*
 * Declares product table access: reading all rows, by a list of ids or by idrubro, inserting one
 * or many, deleting one, and emptying the table.
 */
package ar.zenneria.gestionargastronomia.db;

import java.util.List;

public interface ProductosDao {

    List<Producto> getAll();

    List<Producto> loadAllByIds(int[] productosIds);

    List<Producto> findByRubro(long idRubro);

    void insert(Producto producto);

    void insertAll(List<Producto> productos);

    void delete(Producto producto);

    void nukeTable();
}
