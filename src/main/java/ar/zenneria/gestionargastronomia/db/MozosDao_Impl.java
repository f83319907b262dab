/*
 * Maps rows of the SQLite table `Mozos` to and from `Mozos` objects on top of Room, and implements
 * the `MozosDao` operations against one shared `RoomDatabase`. Insert, delete and table wipe each
 * run their reusable statement inside a database transaction, so a failure rolls the change back.
 * The three read methods run a query, look up each column's index by name, and copy every row
 * field by field into a new `Mozos`, turning SQL NULL into Java null and 0/1 integers into the
 * `creditook` boolean. All methods block the caller and release their cursor or pooled statement
 * in `finally` blocks.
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

public final class MozosDao_Impl implements MozosDao {
  /**
   * The database every operation runs against; it supplies the transactions, the compiled
   * statements for the adapters and the query execution for the reads.
   */
  private final RoomDatabase __db;

  /**
   * Reusable compiled INSERT that `insert` and `insertAll` share; it is built once here and bound
   * again for each entity.
   */
  private final EntityInsertionAdapter<Mozos> __insertionAdapterOfMozos;

  /**
   * Reusable compiled DELETE keyed only on `id`, used by `delete`.
   */
  private final EntityDeletionOrUpdateAdapter<Mozos> __deletionAdapterOfMozos;

  /**
   * Reusable compiled statement for `nukeTable`; callers must acquire it and release it after use
   * so later calls can take it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public MozosDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Each call to `bind` below fills the 23 placeholders of `createQuery` in the order the
    // columns are listed, so position n always belongs to the nth column named in the INSERT.
    this.__insertionAdapterOfMozos = new EntityInsertionAdapter<Mozos>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a row that breaks a table constraint makes the statement throw instead of
        // replacing or skipping the row; the calling method then ends its transaction without
        // marking it successful, so the insert is rolled back.
        return "INSERT OR ABORT INTO `Mozos` (`id`,`tipodoc`,`documento`,`nombres`,`apellidos`,`teluno`,`teldos`,`provincia`,`localidad`,`codigopostal`,`direccion`,`email`,`creditook`,`puesto`,`estado`,`notas`,`fbaja`,`hbaja`,`statusinv`,`numero`,`chkOvrMozoPrefa`,`chkOvrMozoFact`,`pIN`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Mozos value) {
        // The caller's `id` is written exactly as held, 0 included, so the caller decides the key
        // of each new row.
        stmt.bindLong(1, value.id);
        // Every String field follows this pattern: a null field becomes SQL NULL, because binding
        // a null string directly is not allowed; the same check repeats for positions 2 to 12, 16
        // to 19 and 21 to 23.
        if (value.tipodoc == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.tipodoc);
        }
        if (value.documento == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.documento);
        }
        if (value.nombres == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.nombres);
        }
        if (value.apellidos == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.apellidos);
        }
        if (value.teluno == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.teluno);
        }
        if (value.teldos == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.teldos);
        }
        if (value.provincia == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.provincia);
        }
        if (value.localidad == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.localidad);
        }
        if (value.codigopostal == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.codigopostal);
        }
        if (value.direccion == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.direccion);
        }
        if (value.email == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.email);
        }
        // SQLite has no boolean type, so `creditook` is stored as 1 for true and 0 for false; the
        // read methods turn it back with `!= 0`.
        final int _tmp;
        _tmp = value.creditook ? 1 : 0;
        stmt.bindLong(13, _tmp);
        // `puesto`, `estado` and, further down, `numero` are primitive ints, so they can never be
        // null and are bound without a null check.
        stmt.bindLong(14, value.puesto);
        stmt.bindLong(15, value.estado);
        if (value.notas == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.notas);
        }
        if (value.fbaja == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.fbaja);
        }
        if (value.hbaja == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.hbaja);
        }
        if (value.statusinv == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.statusinv);
        }
        stmt.bindLong(20, value.numero);
        if (value.chkOvrMozoPrefa == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.chkOvrMozoPrefa);
        }
        if (value.chkOvrMozoFact == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.chkOvrMozoFact);
        }
        if (value.pIN == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.pIN);
        }
      }
    };
    // The DELETE binds only the key, so the other fields of the object passed to `delete` are
    // ignored; an object whose `id` matches no row deletes nothing and does not fail.
    this.__deletionAdapterOfMozos = new EntityDeletionOrUpdateAdapter<Mozos>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Mozos` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Mozos value) {
        stmt.bindLong(1, value.id);
      }
    };
    // Deletes every row of the table without filtering; the table name is given in lower case
    // here, which SQLite matches to `Mozos` because identifiers are not case-sensitive.
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM mozos";
      }
    };
  }

  /**
   * Writes one row inside its own transaction: `setTransactionSuccessful` is reached only if the
   * insert returned, so an exception skips it and `endTransaction` rolls the change back.
   */
  @Override
  public void insert(final Mozos mozo) {
    // Room's check that fails fast if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMozos.insert(mozo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts the whole list inside one transaction, so it is all or nothing: if the third of five
   * entities breaks a constraint, the first two are rolled back as well and the exception reaches
   * the caller.
   */
  @Override
  public void insertAll(final List<Mozos> mozos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMozos.insert(mozos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose `id` equals `mozo.id`, inside a transaction like the insert methods.
   */
  @Override
  public void delete(final Mozos mozo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMozos.handle(mozo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the table in one transaction, using the shared DELETE statement instead of building a
   * new one for each call.
   */
  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction begins and given back in `finally` after it
    // ends, so it returns to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  /**
   * Reads every row, sorted by `numero` from lowest to highest; an empty table yields an empty
   * list, never null.
   */
  @Override
  public List<Mozos> getAll() {
    // Rows with equal `numero` have no defined relative order, since `numero` is the only sort
    // key.
    final String _sql = "SELECT * FROM mozos ORDER BY numero ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on `__db` without copying the cursor and with no cancellation signal; the
    // cursor must be closed in the `finally` below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up once by column name before the loop, so the order of the columns
      // from SELECT * does not matter; a column missing from the result makes
      // `getColumnIndexOrThrow` throw before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTipodoc = CursorUtil.getColumnIndexOrThrow(_cursor, "tipodoc");
      final int _cursorIndexOfDocumento = CursorUtil.getColumnIndexOrThrow(_cursor, "documento");
      final int _cursorIndexOfNombres = CursorUtil.getColumnIndexOrThrow(_cursor, "nombres");
      final int _cursorIndexOfApellidos = CursorUtil.getColumnIndexOrThrow(_cursor, "apellidos");
      final int _cursorIndexOfTeluno = CursorUtil.getColumnIndexOrThrow(_cursor, "teluno");
      final int _cursorIndexOfTeldos = CursorUtil.getColumnIndexOrThrow(_cursor, "teldos");
      final int _cursorIndexOfProvincia = CursorUtil.getColumnIndexOrThrow(_cursor, "provincia");
      final int _cursorIndexOfLocalidad = CursorUtil.getColumnIndexOrThrow(_cursor, "localidad");
      final int _cursorIndexOfCodigopostal = CursorUtil.getColumnIndexOrThrow(_cursor, "codigopostal");
      final int _cursorIndexOfDireccion = CursorUtil.getColumnIndexOrThrow(_cursor, "direccion");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfCreditook = CursorUtil.getColumnIndexOrThrow(_cursor, "creditook");
      final int _cursorIndexOfPuesto = CursorUtil.getColumnIndexOrThrow(_cursor, "puesto");
      final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
      final int _cursorIndexOfNotas = CursorUtil.getColumnIndexOrThrow(_cursor, "notas");
      final int _cursorIndexOfFbaja = CursorUtil.getColumnIndexOrThrow(_cursor, "fbaja");
      final int _cursorIndexOfHbaja = CursorUtil.getColumnIndexOrThrow(_cursor, "hbaja");
      final int _cursorIndexOfStatusinv = CursorUtil.getColumnIndexOrThrow(_cursor, "statusinv");
      final int _cursorIndexOfNumero = CursorUtil.getColumnIndexOrThrow(_cursor, "numero");
      final int _cursorIndexOfChkOvrMozoPrefa = CursorUtil.getColumnIndexOrThrow(_cursor, "chkOvrMozoPrefa");
      final int _cursorIndexOfChkOvrMozoFact = CursorUtil.getColumnIndexOrThrow(_cursor, "chkOvrMozoFact");
      final int _cursorIndexOfPIN = CursorUtil.getColumnIndexOrThrow(_cursor, "pIN");
      // The list is sized from the row count, which the cursor knows before the loop starts.
      final List<Mozos> _result = new ArrayList<Mozos>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Mozos _item;
        // Each row gets a new object, so the returned items share no state with each other or with
        // the cursor.
        _item = new Mozos();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // Every String column uses this pattern, checking `isNull` first so that a SQL NULL comes
        // back as Java null.
        if (_cursor.isNull(_cursorIndexOfTipodoc)) {
          _item.tipodoc = null;
        } else {
          _item.tipodoc = _cursor.getString(_cursorIndexOfTipodoc);
        }
        if (_cursor.isNull(_cursorIndexOfDocumento)) {
          _item.documento = null;
        } else {
          _item.documento = _cursor.getString(_cursorIndexOfDocumento);
        }
        if (_cursor.isNull(_cursorIndexOfNombres)) {
          _item.nombres = null;
        } else {
          _item.nombres = _cursor.getString(_cursorIndexOfNombres);
        }
        if (_cursor.isNull(_cursorIndexOfApellidos)) {
          _item.apellidos = null;
        } else {
          _item.apellidos = _cursor.getString(_cursorIndexOfApellidos);
        }
        if (_cursor.isNull(_cursorIndexOfTeluno)) {
          _item.teluno = null;
        } else {
          _item.teluno = _cursor.getString(_cursorIndexOfTeluno);
        }
        if (_cursor.isNull(_cursorIndexOfTeldos)) {
          _item.teldos = null;
        } else {
          _item.teldos = _cursor.getString(_cursorIndexOfTeldos);
        }
        if (_cursor.isNull(_cursorIndexOfProvincia)) {
          _item.provincia = null;
        } else {
          _item.provincia = _cursor.getString(_cursorIndexOfProvincia);
        }
        if (_cursor.isNull(_cursorIndexOfLocalidad)) {
          _item.localidad = null;
        } else {
          _item.localidad = _cursor.getString(_cursorIndexOfLocalidad);
        }
        if (_cursor.isNull(_cursorIndexOfCodigopostal)) {
          _item.codigopostal = null;
        } else {
          _item.codigopostal = _cursor.getString(_cursorIndexOfCodigopostal);
        }
        if (_cursor.isNull(_cursorIndexOfDireccion)) {
          _item.direccion = null;
        } else {
          _item.direccion = _cursor.getString(_cursorIndexOfDireccion);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.email = null;
        } else {
          _item.email = _cursor.getString(_cursorIndexOfEmail);
        }
        // Any nonzero stored value reads as true: a stored 1 or 2 gives true, and only 0 gives
        // false.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCreditook);
        _item.creditook = _tmp != 0;
        _item.puesto = _cursor.getInt(_cursorIndexOfPuesto);
        _item.estado = _cursor.getInt(_cursorIndexOfEstado);
        if (_cursor.isNull(_cursorIndexOfNotas)) {
          _item.notas = null;
        } else {
          _item.notas = _cursor.getString(_cursorIndexOfNotas);
        }
        if (_cursor.isNull(_cursorIndexOfFbaja)) {
          _item.fbaja = null;
        } else {
          _item.fbaja = _cursor.getString(_cursorIndexOfFbaja);
        }
        if (_cursor.isNull(_cursorIndexOfHbaja)) {
          _item.hbaja = null;
        } else {
          _item.hbaja = _cursor.getString(_cursorIndexOfHbaja);
        }
        if (_cursor.isNull(_cursorIndexOfStatusinv)) {
          _item.statusinv = null;
        } else {
          _item.statusinv = _cursor.getString(_cursorIndexOfStatusinv);
        }
        _item.numero = _cursor.getInt(_cursorIndexOfNumero);
        if (_cursor.isNull(_cursorIndexOfChkOvrMozoPrefa)) {
          _item.chkOvrMozoPrefa = null;
        } else {
          _item.chkOvrMozoPrefa = _cursor.getString(_cursorIndexOfChkOvrMozoPrefa);
        }
        if (_cursor.isNull(_cursorIndexOfChkOvrMozoFact)) {
          _item.chkOvrMozoFact = null;
        } else {
          _item.chkOvrMozoFact = _cursor.getString(_cursorIndexOfChkOvrMozoFact);
        }
        if (_cursor.isNull(_cursorIndexOfPIN)) {
          _item.pIN = null;
        } else {
          _item.pIN = _cursor.getString(_cursorIndexOfPIN);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the query object back to Room's pool runs whether
      // the loop finished or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the rows whose `id` is in `ids`, in whatever order SQLite yields them, with no order
   * promised; ids that match nothing are skipped, and an id given twice still returns its row only
   * once because IN tests membership.
   */
  @Override
  public List<Mozos> loadAllByIds(final int[] ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM mozos WHERE id IN (");
    // A null array fails here with a NullPointerException, before any query is built.
    final int _inputSize = ids.length;
    // One comma-separated placeholder per id is written into the SQL: for `ids = {4, 7, 9}` the
    // text becomes `SELECT * FROM mozos WHERE id IN (?,?,?)`, and `_argCount` is 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Placeholders are numbered from 1, so in the example above 4 is bound at 1, 7 at 2 and 9 at
    // 3.
    for (int _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // All binding happens before this check and the query, so the statement is complete when it
    // runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTipodoc = CursorUtil.getColumnIndexOrThrow(_cursor, "tipodoc");
      final int _cursorIndexOfDocumento = CursorUtil.getColumnIndexOrThrow(_cursor, "documento");
      final int _cursorIndexOfNombres = CursorUtil.getColumnIndexOrThrow(_cursor, "nombres");
      final int _cursorIndexOfApellidos = CursorUtil.getColumnIndexOrThrow(_cursor, "apellidos");
      final int _cursorIndexOfTeluno = CursorUtil.getColumnIndexOrThrow(_cursor, "teluno");
      final int _cursorIndexOfTeldos = CursorUtil.getColumnIndexOrThrow(_cursor, "teldos");
      final int _cursorIndexOfProvincia = CursorUtil.getColumnIndexOrThrow(_cursor, "provincia");
      final int _cursorIndexOfLocalidad = CursorUtil.getColumnIndexOrThrow(_cursor, "localidad");
      final int _cursorIndexOfCodigopostal = CursorUtil.getColumnIndexOrThrow(_cursor, "codigopostal");
      final int _cursorIndexOfDireccion = CursorUtil.getColumnIndexOrThrow(_cursor, "direccion");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfCreditook = CursorUtil.getColumnIndexOrThrow(_cursor, "creditook");
      final int _cursorIndexOfPuesto = CursorUtil.getColumnIndexOrThrow(_cursor, "puesto");
      final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
      final int _cursorIndexOfNotas = CursorUtil.getColumnIndexOrThrow(_cursor, "notas");
      final int _cursorIndexOfFbaja = CursorUtil.getColumnIndexOrThrow(_cursor, "fbaja");
      final int _cursorIndexOfHbaja = CursorUtil.getColumnIndexOrThrow(_cursor, "hbaja");
      final int _cursorIndexOfStatusinv = CursorUtil.getColumnIndexOrThrow(_cursor, "statusinv");
      final int _cursorIndexOfNumero = CursorUtil.getColumnIndexOrThrow(_cursor, "numero");
      final int _cursorIndexOfChkOvrMozoPrefa = CursorUtil.getColumnIndexOrThrow(_cursor, "chkOvrMozoPrefa");
      final int _cursorIndexOfChkOvrMozoFact = CursorUtil.getColumnIndexOrThrow(_cursor, "chkOvrMozoFact");
      final int _cursorIndexOfPIN = CursorUtil.getColumnIndexOrThrow(_cursor, "pIN");
      final List<Mozos> _result = new ArrayList<Mozos>(_cursor.getCount());
      // The copy loop is the same as in `getAll`; the local is named `_item_1` because `_item` is
      // already the loop variable of the binding loop above.
      while(_cursor.moveToNext()) {
        final Mozos _item_1;
        _item_1 = new Mozos();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfTipodoc)) {
          _item_1.tipodoc = null;
        } else {
          _item_1.tipodoc = _cursor.getString(_cursorIndexOfTipodoc);
        }
        if (_cursor.isNull(_cursorIndexOfDocumento)) {
          _item_1.documento = null;
        } else {
          _item_1.documento = _cursor.getString(_cursorIndexOfDocumento);
        }
        if (_cursor.isNull(_cursorIndexOfNombres)) {
          _item_1.nombres = null;
        } else {
          _item_1.nombres = _cursor.getString(_cursorIndexOfNombres);
        }
        if (_cursor.isNull(_cursorIndexOfApellidos)) {
          _item_1.apellidos = null;
        } else {
          _item_1.apellidos = _cursor.getString(_cursorIndexOfApellidos);
        }
        if (_cursor.isNull(_cursorIndexOfTeluno)) {
          _item_1.teluno = null;
        } else {
          _item_1.teluno = _cursor.getString(_cursorIndexOfTeluno);
        }
        if (_cursor.isNull(_cursorIndexOfTeldos)) {
          _item_1.teldos = null;
        } else {
          _item_1.teldos = _cursor.getString(_cursorIndexOfTeldos);
        }
        if (_cursor.isNull(_cursorIndexOfProvincia)) {
          _item_1.provincia = null;
        } else {
          _item_1.provincia = _cursor.getString(_cursorIndexOfProvincia);
        }
        if (_cursor.isNull(_cursorIndexOfLocalidad)) {
          _item_1.localidad = null;
        } else {
          _item_1.localidad = _cursor.getString(_cursorIndexOfLocalidad);
        }
        if (_cursor.isNull(_cursorIndexOfCodigopostal)) {
          _item_1.codigopostal = null;
        } else {
          _item_1.codigopostal = _cursor.getString(_cursorIndexOfCodigopostal);
        }
        if (_cursor.isNull(_cursorIndexOfDireccion)) {
          _item_1.direccion = null;
        } else {
          _item_1.direccion = _cursor.getString(_cursorIndexOfDireccion);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item_1.email = null;
        } else {
          _item_1.email = _cursor.getString(_cursorIndexOfEmail);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCreditook);
        _item_1.creditook = _tmp != 0;
        _item_1.puesto = _cursor.getInt(_cursorIndexOfPuesto);
        _item_1.estado = _cursor.getInt(_cursorIndexOfEstado);
        if (_cursor.isNull(_cursorIndexOfNotas)) {
          _item_1.notas = null;
        } else {
          _item_1.notas = _cursor.getString(_cursorIndexOfNotas);
        }
        if (_cursor.isNull(_cursorIndexOfFbaja)) {
          _item_1.fbaja = null;
        } else {
          _item_1.fbaja = _cursor.getString(_cursorIndexOfFbaja);
        }
        if (_cursor.isNull(_cursorIndexOfHbaja)) {
          _item_1.hbaja = null;
        } else {
          _item_1.hbaja = _cursor.getString(_cursorIndexOfHbaja);
        }
        if (_cursor.isNull(_cursorIndexOfStatusinv)) {
          _item_1.statusinv = null;
        } else {
          _item_1.statusinv = _cursor.getString(_cursorIndexOfStatusinv);
        }
        _item_1.numero = _cursor.getInt(_cursorIndexOfNumero);
        if (_cursor.isNull(_cursorIndexOfChkOvrMozoPrefa)) {
          _item_1.chkOvrMozoPrefa = null;
        } else {
          _item_1.chkOvrMozoPrefa = _cursor.getString(_cursorIndexOfChkOvrMozoPrefa);
        }
        if (_cursor.isNull(_cursorIndexOfChkOvrMozoFact)) {
          _item_1.chkOvrMozoFact = null;
        } else {
          _item_1.chkOvrMozoFact = _cursor.getString(_cursorIndexOfChkOvrMozoFact);
        }
        if (_cursor.isNull(_cursorIndexOfPIN)) {
          _item_1.pIN = null;
        } else {
          _item_1.pIN = _cursor.getString(_cursorIndexOfPIN);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the rows whose `id` and stored `pIN` both equal the arguments; with a unique `id` the
   * list holds at most one row, and an empty list means no row matched.
   */
  @Override
  public List<Mozos> findByIdPIN(final long id, final String pin) {
    // `Id` and `pin` match the columns `id` and `pIN` because SQLite column names are not
    // case-sensitive.
    final String _sql = "SELECT * FROM mozos WHERE Id = ? and pin = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    // A null `pin` binds SQL NULL, and `pin = NULL` is never true in SQL, so a null argument
    // always returns an empty list, even for a row whose stored `pIN` is NULL.
    if (pin == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pin);
    }
    __db.assertNotSuspendingTransaction();
    // The result is read the same way as in `getAll`, field by field, with each column index
    // resolved by name first.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTipodoc = CursorUtil.getColumnIndexOrThrow(_cursor, "tipodoc");
      final int _cursorIndexOfDocumento = CursorUtil.getColumnIndexOrThrow(_cursor, "documento");
      final int _cursorIndexOfNombres = CursorUtil.getColumnIndexOrThrow(_cursor, "nombres");
      final int _cursorIndexOfApellidos = CursorUtil.getColumnIndexOrThrow(_cursor, "apellidos");
      final int _cursorIndexOfTeluno = CursorUtil.getColumnIndexOrThrow(_cursor, "teluno");
      final int _cursorIndexOfTeldos = CursorUtil.getColumnIndexOrThrow(_cursor, "teldos");
      final int _cursorIndexOfProvincia = CursorUtil.getColumnIndexOrThrow(_cursor, "provincia");
      final int _cursorIndexOfLocalidad = CursorUtil.getColumnIndexOrThrow(_cursor, "localidad");
      final int _cursorIndexOfCodigopostal = CursorUtil.getColumnIndexOrThrow(_cursor, "codigopostal");
      final int _cursorIndexOfDireccion = CursorUtil.getColumnIndexOrThrow(_cursor, "direccion");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfCreditook = CursorUtil.getColumnIndexOrThrow(_cursor, "creditook");
      final int _cursorIndexOfPuesto = CursorUtil.getColumnIndexOrThrow(_cursor, "puesto");
      final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
      final int _cursorIndexOfNotas = CursorUtil.getColumnIndexOrThrow(_cursor, "notas");
      final int _cursorIndexOfFbaja = CursorUtil.getColumnIndexOrThrow(_cursor, "fbaja");
      final int _cursorIndexOfHbaja = CursorUtil.getColumnIndexOrThrow(_cursor, "hbaja");
      final int _cursorIndexOfStatusinv = CursorUtil.getColumnIndexOrThrow(_cursor, "statusinv");
      final int _cursorIndexOfNumero = CursorUtil.getColumnIndexOrThrow(_cursor, "numero");
      final int _cursorIndexOfChkOvrMozoPrefa = CursorUtil.getColumnIndexOrThrow(_cursor, "chkOvrMozoPrefa");
      final int _cursorIndexOfChkOvrMozoFact = CursorUtil.getColumnIndexOrThrow(_cursor, "chkOvrMozoFact");
      final int _cursorIndexOfPIN = CursorUtil.getColumnIndexOrThrow(_cursor, "pIN");
      // The list stays empty, not null, when the id or the PIN does not match.
      final List<Mozos> _result = new ArrayList<Mozos>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Mozos _item;
        _item = new Mozos();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfTipodoc)) {
          _item.tipodoc = null;
        } else {
          _item.tipodoc = _cursor.getString(_cursorIndexOfTipodoc);
        }
        if (_cursor.isNull(_cursorIndexOfDocumento)) {
          _item.documento = null;
        } else {
          _item.documento = _cursor.getString(_cursorIndexOfDocumento);
        }
        if (_cursor.isNull(_cursorIndexOfNombres)) {
          _item.nombres = null;
        } else {
          _item.nombres = _cursor.getString(_cursorIndexOfNombres);
        }
        if (_cursor.isNull(_cursorIndexOfApellidos)) {
          _item.apellidos = null;
        } else {
          _item.apellidos = _cursor.getString(_cursorIndexOfApellidos);
        }
        if (_cursor.isNull(_cursorIndexOfTeluno)) {
          _item.teluno = null;
        } else {
          _item.teluno = _cursor.getString(_cursorIndexOfTeluno);
        }
        if (_cursor.isNull(_cursorIndexOfTeldos)) {
          _item.teldos = null;
        } else {
          _item.teldos = _cursor.getString(_cursorIndexOfTeldos);
        }
        if (_cursor.isNull(_cursorIndexOfProvincia)) {
          _item.provincia = null;
        } else {
          _item.provincia = _cursor.getString(_cursorIndexOfProvincia);
        }
        if (_cursor.isNull(_cursorIndexOfLocalidad)) {
          _item.localidad = null;
        } else {
          _item.localidad = _cursor.getString(_cursorIndexOfLocalidad);
        }
        if (_cursor.isNull(_cursorIndexOfCodigopostal)) {
          _item.codigopostal = null;
        } else {
          _item.codigopostal = _cursor.getString(_cursorIndexOfCodigopostal);
        }
        if (_cursor.isNull(_cursorIndexOfDireccion)) {
          _item.direccion = null;
        } else {
          _item.direccion = _cursor.getString(_cursorIndexOfDireccion);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.email = null;
        } else {
          _item.email = _cursor.getString(_cursorIndexOfEmail);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCreditook);
        _item.creditook = _tmp != 0;
        _item.puesto = _cursor.getInt(_cursorIndexOfPuesto);
        _item.estado = _cursor.getInt(_cursorIndexOfEstado);
        if (_cursor.isNull(_cursorIndexOfNotas)) {
          _item.notas = null;
        } else {
          _item.notas = _cursor.getString(_cursorIndexOfNotas);
        }
        if (_cursor.isNull(_cursorIndexOfFbaja)) {
          _item.fbaja = null;
        } else {
          _item.fbaja = _cursor.getString(_cursorIndexOfFbaja);
        }
        if (_cursor.isNull(_cursorIndexOfHbaja)) {
          _item.hbaja = null;
        } else {
          _item.hbaja = _cursor.getString(_cursorIndexOfHbaja);
        }
        if (_cursor.isNull(_cursorIndexOfStatusinv)) {
          _item.statusinv = null;
        } else {
          _item.statusinv = _cursor.getString(_cursorIndexOfStatusinv);
        }
        _item.numero = _cursor.getInt(_cursorIndexOfNumero);
        if (_cursor.isNull(_cursorIndexOfChkOvrMozoPrefa)) {
          _item.chkOvrMozoPrefa = null;
        } else {
          _item.chkOvrMozoPrefa = _cursor.getString(_cursorIndexOfChkOvrMozoPrefa);
        }
        if (_cursor.isNull(_cursorIndexOfChkOvrMozoFact)) {
          _item.chkOvrMozoFact = null;
        } else {
          _item.chkOvrMozoFact = _cursor.getString(_cursorIndexOfChkOvrMozoFact);
        }
        if (_cursor.isNull(_cursorIndexOfPIN)) {
          _item.pIN = null;
        } else {
          _item.pIN = _cursor.getString(_cursorIndexOfPIN);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every field maps straight to a SQLite type (String, int, or a
   * boolean stored as an integer), so this DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
