/*
 * Implements ProductosDao with Room, mapping each Producto field to a same-named column of the
 * Producto table. The constructor builds three reusable statements: insert, delete by id, and
 * delete all. Each write method runs its statement inside a transaction that is marked successful
 * only if the statement returns without throwing. The three read methods share one pattern. Each
 * acquires a pooled query, binds its arguments, runs it and looks up every column index once. It
 * then copies each row into a new Producto, turning 0/1 integers into booleans and SQL NULL into
 * null strings.
 */
package ar.zenneria.gestionargastronomia.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProductosDao_Impl implements ProductosDao {
  // Database that every statement and transaction in this class runs against. It is given by the
  // caller and never replaced.
  private final RoomDatabase __db;

  // Prepared INSERT statement plus the binding of all thirteen columns, shared by insert and
  // insertAll.
  private final EntityInsertionAdapter<Producto> __insertionAdapterOfProducto;

  // Deletes a row by matching its id only. The other fields of the passed Producto play no part.
  private final EntityDeletionOrUpdateAdapter<Producto> __deletionAdapterOfProducto;

  // DELETE without a WHERE clause, kept as a shared statement so that nukeTable can reuse one
  // compiled statement across calls.
  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public ProductosDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProducto = new EntityInsertionAdapter<Producto>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes any constraint violation throw and undo this statement instead of
        // replacing the existing row. The thirteen placeholders are filled by bind below in
        // exactly this column order.
        return "INSERT OR ABORT INTO `Producto` (`id`,`idrubro`,`rubro2`,`nombre`,`nombreAdicion`,`precio`,`precio2`,`precio3`,`permitemediaporcion`,`preciomporcion`,`imagen`,`idorden`,`muestraObs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Producto value) {
        // Placeholder positions start at 1 and must follow the column list above. Swapping two
        // binds would store values in the wrong columns without any error.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getIdrubro());
        stmt.bindLong(3, value.getRubro2());
        // A null string needs bindNull because bindString rejects null. The same check guards
        // nombreAdicion and imagen.
        if (value.getNombre() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNombre());
        }
        if (value.getNombreAdicion() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNombreAdicion());
        }
        stmt.bindDouble(6, value.getPrecio());
        stmt.bindDouble(7, value.getPrecio2());
        stmt.bindDouble(8, value.getPrecio3());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers turn any
        // nonzero value back into true.
        _tmp = value.isPermitemediaporcion() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        stmt.bindDouble(10, value.getPreciomporcion());
        if (value.getImagen() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getImagen());
        }
        stmt.bindLong(12, value.getIdorden());
        final int _tmp_1;
        _tmp_1 = value.isMuestraObs() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
      }
    };
    this.__deletionAdapterOfProducto = new EntityDeletionOrUpdateAdapter<Producto>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound. An object with a matching id but stale other fields still removes
        // the row, and an id with no row deletes nothing.
        return "DELETE FROM `Producto` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Producto value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Without a WHERE clause this removes every product row. Lowercase producto names the same
        // table as `Producto` because SQLite ignores case in table names.
        final String _query = "DELETE FROM producto";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Producto producto) {
    // Throws if called inside a transaction opened by a suspending caller, because this blocking
    // DAO method must run outside one.
    __db.assertNotSuspendingTransaction();
    // The transaction is marked successful only after the insert returns. If the insert throws,
    // endTransaction in finally rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfProducto.insert(producto);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Producto> productos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in under one transaction. If any row fails, for example on an OR ABORT
      // conflict, setTransactionSuccessful is skipped and the rows already inserted in this call
      // are rolled back. An empty list inserts nothing.
      __insertionAdapterOfProducto.insert(productos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Producto producto) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id, runs the DELETE and returns the number of affected rows, which this
      // method drops.
      __deletionAdapterOfProducto.handle(producto);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released only after it ends, so
    // it stays checked out for the whole call. The finally block returns it even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      // The count of removed rows is discarded. An already empty table just deletes zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  @Override
  public List<Producto> getAll() {
    final String _sql = "SELECT * FROM producto";
    // Zero arguments, so the pooled query object carries no bound parameters. It must go back to
    // the pool once reading ends.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once per query rather than once per row.
      // getColumnIndexOrThrow throws if the result lacks any of these columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdrubro = CursorUtil.getColumnIndexOrThrow(_cursor, "idrubro");
      final int _cursorIndexOfRubro2 = CursorUtil.getColumnIndexOrThrow(_cursor, "rubro2");
      final int _cursorIndexOfNombre = CursorUtil.getColumnIndexOrThrow(_cursor, "nombre");
      final int _cursorIndexOfNombreAdicion = CursorUtil.getColumnIndexOrThrow(_cursor, "nombreAdicion");
      final int _cursorIndexOfPrecio = CursorUtil.getColumnIndexOrThrow(_cursor, "precio");
      final int _cursorIndexOfPrecio2 = CursorUtil.getColumnIndexOrThrow(_cursor, "precio2");
      final int _cursorIndexOfPrecio3 = CursorUtil.getColumnIndexOrThrow(_cursor, "precio3");
      final int _cursorIndexOfPermitemediaporcion = CursorUtil.getColumnIndexOrThrow(_cursor, "permitemediaporcion");
      final int _cursorIndexOfPreciomporcion = CursorUtil.getColumnIndexOrThrow(_cursor, "preciomporcion");
      final int _cursorIndexOfImagen = CursorUtil.getColumnIndexOrThrow(_cursor, "imagen");
      final int _cursorIndexOfIdorden = CursorUtil.getColumnIndexOrThrow(_cursor, "idorden");
      final int _cursorIndexOfMuestraObs = CursorUtil.getColumnIndexOrThrow(_cursor, "muestraObs");
      // Capacity is set to the row count so the list does not grow while it fills. An empty table
      // yields an empty list, never null.
      final List<Producto> _result = new ArrayList<Producto>(_cursor.getCount());
      // moveToNext starts before the first row and returns false after the last, so each row is
      // visited exactly once.
      while(_cursor.moveToNext()) {
        final Producto _item;
        _item = new Producto();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpIdrubro;
        _tmpIdrubro = _cursor.getLong(_cursorIndexOfIdrubro);
        _item.setIdrubro(_tmpIdrubro);
        final int _tmpRubro2;
        _tmpRubro2 = _cursor.getInt(_cursorIndexOfRubro2);
        _item.setRubro2(_tmpRubro2);
        final String _tmpNombre;
        // isNull is checked first so that a NULL nombre stays null in the object instead of being
        // read as a string.
        if (_cursor.isNull(_cursorIndexOfNombre)) {
          _tmpNombre = null;
        } else {
          _tmpNombre = _cursor.getString(_cursorIndexOfNombre);
        }
        _item.setNombre(_tmpNombre);
        final String _tmpNombreAdicion;
        if (_cursor.isNull(_cursorIndexOfNombreAdicion)) {
          _tmpNombreAdicion = null;
        } else {
          _tmpNombreAdicion = _cursor.getString(_cursorIndexOfNombreAdicion);
        }
        _item.setNombreAdicion(_tmpNombreAdicion);
        final double _tmpPrecio;
        _tmpPrecio = _cursor.getDouble(_cursorIndexOfPrecio);
        _item.setPrecio(_tmpPrecio);
        final double _tmpPrecio2;
        _tmpPrecio2 = _cursor.getDouble(_cursorIndexOfPrecio2);
        _item.setPrecio2(_tmpPrecio2);
        final double _tmpPrecio3;
        _tmpPrecio3 = _cursor.getDouble(_cursorIndexOfPrecio3);
        _item.setPrecio3(_tmpPrecio3);
        final boolean _tmpPermitemediaporcion;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPermitemediaporcion);
        // Any nonzero stored value becomes true, matching the 1/0 written by the insert binding.
        _tmpPermitemediaporcion = _tmp != 0;
        _item.setPermitemediaporcion(_tmpPermitemediaporcion);
        final double _tmpPreciomporcion;
        _tmpPreciomporcion = _cursor.getDouble(_cursorIndexOfPreciomporcion);
        _item.setPreciomporcion(_tmpPreciomporcion);
        final String _tmpImagen;
        if (_cursor.isNull(_cursorIndexOfImagen)) {
          _tmpImagen = null;
        } else {
          _tmpImagen = _cursor.getString(_cursorIndexOfImagen);
        }
        _item.setImagen(_tmpImagen);
        final int _tmpIdorden;
        _tmpIdorden = _cursor.getInt(_cursorIndexOfIdorden);
        _item.setIdorden(_tmpIdorden);
        final boolean _tmpMuestraObs;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMuestraObs);
        _tmpMuestraObs = _tmp_1 != 0;
        _item.setMuestraObs(_tmpMuestraObs);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both releases run even when mapping throws. The query object goes back to Room's shared
      // pool and must not be touched afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Producto> loadAllByIds(final int[] productosIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM producto WHERE id IN (");
    // A null array throws NullPointerException here, before any query runs.
    final int _inputSize = productosIds.length;
    // Adds one placeholder per id. For example, {4, 9} gives SELECT * FROM producto WHERE id IN
    // (?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Exactly one bound argument per id, so the pooled query is sized to the array length.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds ids in array order to positions 1 to n. For {4, 9}, 4 goes to slot 1 and 9 to slot 2.
    for (int _item : productosIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // Rows come back in whatever order SQLite chooses, not in the order of the id array. A
    // repeated id still matches its row once, and an id with no row is simply missing from the
    // result.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdrubro = CursorUtil.getColumnIndexOrThrow(_cursor, "idrubro");
      final int _cursorIndexOfRubro2 = CursorUtil.getColumnIndexOrThrow(_cursor, "rubro2");
      final int _cursorIndexOfNombre = CursorUtil.getColumnIndexOrThrow(_cursor, "nombre");
      final int _cursorIndexOfNombreAdicion = CursorUtil.getColumnIndexOrThrow(_cursor, "nombreAdicion");
      final int _cursorIndexOfPrecio = CursorUtil.getColumnIndexOrThrow(_cursor, "precio");
      final int _cursorIndexOfPrecio2 = CursorUtil.getColumnIndexOrThrow(_cursor, "precio2");
      final int _cursorIndexOfPrecio3 = CursorUtil.getColumnIndexOrThrow(_cursor, "precio3");
      final int _cursorIndexOfPermitemediaporcion = CursorUtil.getColumnIndexOrThrow(_cursor, "permitemediaporcion");
      final int _cursorIndexOfPreciomporcion = CursorUtil.getColumnIndexOrThrow(_cursor, "preciomporcion");
      final int _cursorIndexOfImagen = CursorUtil.getColumnIndexOrThrow(_cursor, "imagen");
      final int _cursorIndexOfIdorden = CursorUtil.getColumnIndexOrThrow(_cursor, "idorden");
      final int _cursorIndexOfMuestraObs = CursorUtil.getColumnIndexOrThrow(_cursor, "muestraObs");
      final List<Producto> _result = new ArrayList<Producto>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Same column mapping as getAll and findByRubro. A new Producto field must be added to the
        // insert binding and to all three readers.
        final Producto _item_1;
        _item_1 = new Producto();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final long _tmpIdrubro;
        _tmpIdrubro = _cursor.getLong(_cursorIndexOfIdrubro);
        _item_1.setIdrubro(_tmpIdrubro);
        final int _tmpRubro2;
        _tmpRubro2 = _cursor.getInt(_cursorIndexOfRubro2);
        _item_1.setRubro2(_tmpRubro2);
        final String _tmpNombre;
        if (_cursor.isNull(_cursorIndexOfNombre)) {
          _tmpNombre = null;
        } else {
          _tmpNombre = _cursor.getString(_cursorIndexOfNombre);
        }
        _item_1.setNombre(_tmpNombre);
        final String _tmpNombreAdicion;
        if (_cursor.isNull(_cursorIndexOfNombreAdicion)) {
          _tmpNombreAdicion = null;
        } else {
          _tmpNombreAdicion = _cursor.getString(_cursorIndexOfNombreAdicion);
        }
        _item_1.setNombreAdicion(_tmpNombreAdicion);
        final double _tmpPrecio;
        _tmpPrecio = _cursor.getDouble(_cursorIndexOfPrecio);
        _item_1.setPrecio(_tmpPrecio);
        final double _tmpPrecio2;
        _tmpPrecio2 = _cursor.getDouble(_cursorIndexOfPrecio2);
        _item_1.setPrecio2(_tmpPrecio2);
        final double _tmpPrecio3;
        _tmpPrecio3 = _cursor.getDouble(_cursorIndexOfPrecio3);
        _item_1.setPrecio3(_tmpPrecio3);
        final boolean _tmpPermitemediaporcion;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPermitemediaporcion);
        _tmpPermitemediaporcion = _tmp != 0;
        _item_1.setPermitemediaporcion(_tmpPermitemediaporcion);
        final double _tmpPreciomporcion;
        _tmpPreciomporcion = _cursor.getDouble(_cursorIndexOfPreciomporcion);
        _item_1.setPreciomporcion(_tmpPreciomporcion);
        final String _tmpImagen;
        if (_cursor.isNull(_cursorIndexOfImagen)) {
          _tmpImagen = null;
        } else {
          _tmpImagen = _cursor.getString(_cursorIndexOfImagen);
        }
        _item_1.setImagen(_tmpImagen);
        final int _tmpIdorden;
        _tmpIdorden = _cursor.getInt(_cursorIndexOfIdorden);
        _item_1.setIdorden(_tmpIdorden);
        final boolean _tmpMuestraObs;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMuestraObs);
        _tmpMuestraObs = _tmp_1 != 0;
        _item_1.setMuestraObs(_tmpMuestraObs);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Producto> findByRubro(final long idRubro) {
    // Sorts by imagen descending. Because SQLite treats NULL as smallest, products without an
    // image come last. Ties go by idorden ascending, then by nombreAdicion ignoring case. For
    // example, a row with imagen null and idorden 1 sorts after one with imagen "x" and idorden 5.
    final String _sql = "SELECT * FROM producto WHERE idrubro = ? ORDER BY imagen DESC, idorden, upper(nombreAdicion)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single parameter is bound at position 1 as a long, matching the long idrubro. An idrubro
    // with no products returns an empty list.
    _statement.bindLong(_argIndex, idRubro);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdrubro = CursorUtil.getColumnIndexOrThrow(_cursor, "idrubro");
      final int _cursorIndexOfRubro2 = CursorUtil.getColumnIndexOrThrow(_cursor, "rubro2");
      final int _cursorIndexOfNombre = CursorUtil.getColumnIndexOrThrow(_cursor, "nombre");
      final int _cursorIndexOfNombreAdicion = CursorUtil.getColumnIndexOrThrow(_cursor, "nombreAdicion");
      final int _cursorIndexOfPrecio = CursorUtil.getColumnIndexOrThrow(_cursor, "precio");
      final int _cursorIndexOfPrecio2 = CursorUtil.getColumnIndexOrThrow(_cursor, "precio2");
      final int _cursorIndexOfPrecio3 = CursorUtil.getColumnIndexOrThrow(_cursor, "precio3");
      final int _cursorIndexOfPermitemediaporcion = CursorUtil.getColumnIndexOrThrow(_cursor, "permitemediaporcion");
      final int _cursorIndexOfPreciomporcion = CursorUtil.getColumnIndexOrThrow(_cursor, "preciomporcion");
      final int _cursorIndexOfImagen = CursorUtil.getColumnIndexOrThrow(_cursor, "imagen");
      final int _cursorIndexOfIdorden = CursorUtil.getColumnIndexOrThrow(_cursor, "idorden");
      final int _cursorIndexOfMuestraObs = CursorUtil.getColumnIndexOrThrow(_cursor, "muestraObs");
      // Rows are appended in cursor order, so the list keeps the ORDER BY result.
      final List<Producto> _result = new ArrayList<Producto>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Producto _item;
        _item = new Producto();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpIdrubro;
        _tmpIdrubro = _cursor.getLong(_cursorIndexOfIdrubro);
        _item.setIdrubro(_tmpIdrubro);
        final int _tmpRubro2;
        _tmpRubro2 = _cursor.getInt(_cursorIndexOfRubro2);
        _item.setRubro2(_tmpRubro2);
        final String _tmpNombre;
        if (_cursor.isNull(_cursorIndexOfNombre)) {
          _tmpNombre = null;
        } else {
          _tmpNombre = _cursor.getString(_cursorIndexOfNombre);
        }
        _item.setNombre(_tmpNombre);
        final String _tmpNombreAdicion;
        // A null nombreAdicion stays null here. In the sort, upper(NULL) is NULL, so such rows
        // come before the others that share the same imagen and idorden.
        if (_cursor.isNull(_cursorIndexOfNombreAdicion)) {
          _tmpNombreAdicion = null;
        } else {
          _tmpNombreAdicion = _cursor.getString(_cursorIndexOfNombreAdicion);
        }
        _item.setNombreAdicion(_tmpNombreAdicion);
        final double _tmpPrecio;
        _tmpPrecio = _cursor.getDouble(_cursorIndexOfPrecio);
        _item.setPrecio(_tmpPrecio);
        final double _tmpPrecio2;
        _tmpPrecio2 = _cursor.getDouble(_cursorIndexOfPrecio2);
        _item.setPrecio2(_tmpPrecio2);
        final double _tmpPrecio3;
        _tmpPrecio3 = _cursor.getDouble(_cursorIndexOfPrecio3);
        _item.setPrecio3(_tmpPrecio3);
        final boolean _tmpPermitemediaporcion;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPermitemediaporcion);
        _tmpPermitemediaporcion = _tmp != 0;
        _item.setPermitemediaporcion(_tmpPermitemediaporcion);
        final double _tmpPreciomporcion;
        _tmpPreciomporcion = _cursor.getDouble(_cursorIndexOfPreciomporcion);
        _item.setPreciomporcion(_tmpPreciomporcion);
        final String _tmpImagen;
        if (_cursor.isNull(_cursorIndexOfImagen)) {
          _tmpImagen = null;
        } else {
          _tmpImagen = _cursor.getString(_cursorIndexOfImagen);
        }
        _item.setImagen(_tmpImagen);
        final int _tmpIdorden;
        _tmpIdorden = _cursor.getInt(_cursorIndexOfIdorden);
        _item.setIdorden(_tmpIdorden);
        final boolean _tmpMuestraObs;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMuestraObs);
        _tmpMuestraObs = _tmp_1 != 0;
        _item.setMuestraObs(_tmpMuestraObs);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports that no type converters are needed, since every column maps to a primitive or a
  // String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
