/*
 * Implements ClienteDao over the `clientes` table with Room's low-level helpers, holding one
 * RoomDatabase plus two reusable statement objects built once in the constructor. Writes
 * (insertAll, deleteAll) run inside a transaction that is marked successful only after the
 * statement finishes, so an exception rolls the whole batch back. Reads take a pooled
 * RoomSQLiteQuery, bind the arguments, run it through DBUtil.query and map each cursor row to a
 * new Cliente by column name, then close the cursor and release the query in finally. Each call
 * checks that no suspending transaction is open before touching the database.
 */
package ar.zenneria.gestionargastronomia.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ClienteDao_Impl implements ClienteDao {
  // Database every statement and query runs against; the insertion adapter and the delete
  // statement built in the constructor share it.
  private final RoomDatabase __db;

  // Builds and binds the insert for each Cliente, and is reused across insertAll calls.
  private final EntityInsertionAdapter<Cliente> __insertionAdapterOfCliente;

  // Single DELETE statement, borrowed with acquire and handed back with release around each
  // deleteAll.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ClienteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCliente = new EntityInsertionAdapter<Cliente>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes on a unique key, such as a primary key, is replaced
        // instead of making the insert fail.
        return "INSERT OR REPLACE INTO `clientes` (`id`,`nombres`,`direccion`,`estado`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Cliente value) {
        // Placeholders are 1-based and follow the column list: 1 id, 2 nombres, 3 direccion, 4
        // estado.
        stmt.bindLong(1, value.getId());
        // Null text is bound explicitly as SQL NULL, so a Cliente without nombres or direccion is
        // stored with NULL in that column.
        if (value.getNombres() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNombres());
        }
        if (value.getDireccion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDireccion());
        }
        // estado is a primitive, so it is always bound as a number and never as NULL.
        stmt.bindLong(4, value.getEstado());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM clientes";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<Cliente> items) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list: if any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of the batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCliente.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Cliente> getAll() {
    // Rows come back sorted by nombres; with no rows the method returns an empty list, never null.
    final String _sql = "SELECT * FROM clientes ORDER BY nombres";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and a missing column throws
      // instead of yielding -1.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNombres = CursorUtil.getColumnIndexOrThrow(_cursor, "nombres");
      final int _cursorIndexOfDireccion = CursorUtil.getColumnIndexOrThrow(_cursor, "direccion");
      final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
      // Capacity is the row count, so the list does not grow while it is filled.
      final List<Cliente> _result = new ArrayList<Cliente>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Cliente _item;
        _item = new Cliente();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpNombres;
        // A NULL nombres stays null in the Cliente rather than becoming an empty string.
        if (_cursor.isNull(_cursorIndexOfNombres)) {
          _tmpNombres = null;
        } else {
          _tmpNombres = _cursor.getString(_cursorIndexOfNombres);
        }
        _item.setNombres(_tmpNombres);
        final String _tmpDireccion;
        if (_cursor.isNull(_cursorIndexOfDireccion)) {
          _tmpDireccion = null;
        } else {
          _tmpDireccion = _cursor.getString(_cursorIndexOfDireccion);
        }
        _item.setDireccion(_tmpDireccion);
        final int _tmpEstado;
        _tmpEstado = _cursor.getInt(_cursorIndexOfEstado);
        _item.setEstado(_tmpEstado);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Cliente> search(final String pattern) {
    // The same pattern fills both placeholders, so a row matches when either nombres or direccion
    // fits it. The caller supplies any wildcards: 'Av%' finds names or addresses starting with Av,
    // while a bare 'Av' matches only that whole text.
    final String _sql = "SELECT * FROM clientes WHERE nombres LIKE ? OR direccion LIKE ? ORDER BY nombres";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null pattern binds NULL, and LIKE NULL is never true, so the result is an empty list.
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    _argIndex = 2;
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNombres = CursorUtil.getColumnIndexOrThrow(_cursor, "nombres");
      final int _cursorIndexOfDireccion = CursorUtil.getColumnIndexOrThrow(_cursor, "direccion");
      final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
      // Row mapping is the same as in getAll, field by field.
      final List<Cliente> _result = new ArrayList<Cliente>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Cliente _item;
        _item = new Cliente();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpNombres;
        if (_cursor.isNull(_cursorIndexOfNombres)) {
          _tmpNombres = null;
        } else {
          _tmpNombres = _cursor.getString(_cursorIndexOfNombres);
        }
        _item.setNombres(_tmpNombres);
        final String _tmpDireccion;
        if (_cursor.isNull(_cursorIndexOfDireccion)) {
          _tmpDireccion = null;
        } else {
          _tmpDireccion = _cursor.getString(_cursorIndexOfDireccion);
        }
        _item.setDireccion(_tmpDireccion);
        final int _tmpEstado;
        _tmpEstado = _cursor.getInt(_cursorIndexOfEstado);
        _item.setEstado(_tmpEstado);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cliente getById(final long id) {
    // LIMIT 1 with moveToFirst reads at most one row; when no id matches, the method returns null
    // rather than throwing.
    final String _sql = "SELECT * FROM clientes WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNombres = CursorUtil.getColumnIndexOrThrow(_cursor, "nombres");
      final int _cursorIndexOfDireccion = CursorUtil.getColumnIndexOrThrow(_cursor, "direccion");
      final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
      final Cliente _result;
      if(_cursor.moveToFirst()) {
        _result = new Cliente();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpNombres;
        if (_cursor.isNull(_cursorIndexOfNombres)) {
          _tmpNombres = null;
        } else {
          _tmpNombres = _cursor.getString(_cursorIndexOfNombres);
        }
        _result.setNombres(_tmpNombres);
        final String _tmpDireccion;
        if (_cursor.isNull(_cursorIndexOfDireccion)) {
          _tmpDireccion = null;
        } else {
          _tmpDireccion = _cursor.getString(_cursorIndexOfDireccion);
        }
        _result.setDireccion(_tmpDireccion);
        final int _tmpEstado;
        _tmpEstado = _cursor.getInt(_cursorIndexOfEstado);
        _result.setEstado(_tmpEstado);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Declares that this DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
