/*
 * Declares data-access operations for Mozos records: queries by id and PIN or by an id array,
 * inserts, deletes and clearing the table.
 */
package ar.zenneria.gestionargastronomia.db;

import java.util.List;

public interface MozosDao {
    List<Mozos> getAll();

    List<Mozos> findByIdPIN(long id, String pin);

    List<Mozos> loadAllByIds(int[] ids);

    void insert(Mozos mozo);

    void insertAll(List<Mozos> mozos);

    void delete(Mozos mozo);

    void nukeTable();
}
