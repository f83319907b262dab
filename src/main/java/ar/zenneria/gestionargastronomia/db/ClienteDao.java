/*
 * Declares the client operations: bulk insert, delete all, full list, pattern search and lookup by
 * id.
 */
package ar.zenneria.gestionargastronomia.db;

import java.util.List;

public interface ClienteDao {
        void insertAll(List<Cliente> items);

        void deleteAll();

        List<Cliente> getAll();

        List<Cliente> search(String pattern);

        Cliente getById(long id);
}
