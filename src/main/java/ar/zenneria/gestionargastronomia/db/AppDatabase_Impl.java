/*
 * Gives Room the schema, open helper, change tracking and DAO instances for the three tables
 * Producto, clientes and Mozos. createOpenHelper wraps a RoomOpenHelper delegate that creates,
 * drops and checks the tables. It passes the resulting callback, under the configured database
 * name, to the open-helper factory from the configuration. When the database opens, the delegate
 * stores it in mDatabase and starts the invalidation tracker, which watches the same three table
 * names. The DAO getters each build their DAO on first use and return that same instance
 * afterwards for the life of this database object.
 */
package ar.zenneria.gestionargastronomia.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room database of AppDatabase, found by Room.databaseBuilder through its name. Written by hand,
 * since AppDatabase and its DAOs carry no Room annotations: the tables Producto, clientes and Mozos
 * are the ones the *Dao_Impl classes read and write, with the same columns and types
 * (primitive fields are NOT NULL, booleans INTEGER 0/1). Changing a table means changing its DAO,
 * the version and the identity hash together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // A version and hash of their own: a database file of this name left with another schema at the
  // same version would fail the identity check, while any other version is rebuilt by
  // fallbackToDestructiveMigration.
  private static final int VERSION = 10;

  private static final String IDENTITY_HASH = "acf4bea8e947a3094692f32f86f14aea";

  // Volatile so the unlocked null check in productosDao sees an instance that another thread built
  // under the lock, fully set up; the two fields below work the same way for their getters.
  private volatile ProductosDao _productosDao;

  private volatile ClienteDao _clienteDao;

  private volatile MozosDao _mozosDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper checks the version and the identity hash stored in the file against VERSION
    // and IDENTITY_HASH. The hash is passed as both the current and the legacy hash, so this one
    // value is the only hash accepted.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(VERSION) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Primary key without AUTOINCREMENT, so rows keep the ids they are inserted with. Every
        // column name, type and NOT NULL flag here must match the Producto map in
        // onValidateSchema, or opening fails after the table is created.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Producto` (`id` INTEGER NOT NULL, `idrubro` INTEGER NOT NULL, `rubro2` INTEGER NOT NULL, `nombre` TEXT, `nombreAdicion` TEXT, `precio` REAL NOT NULL, `precio2` REAL NOT NULL, `precio3` REAL NOT NULL, `permitemediaporcion` INTEGER NOT NULL, `preciomporcion` REAL NOT NULL, `imagen` TEXT, `idorden` INTEGER NOT NULL, `muestraObs` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `clientes` (`id` INTEGER NOT NULL, `nombres` TEXT, `direccion` TEXT, `estado` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Mozos` (`id` INTEGER NOT NULL, `tipodoc` TEXT, `documento` TEXT, `nombres` TEXT, `apellidos` TEXT, `teluno` TEXT, `teldos` TEXT, `provincia` TEXT, `localidad` TEXT, `codigopostal` TEXT, `direccion` TEXT, `email` TEXT, `creditook` INTEGER NOT NULL, `puesto` INTEGER NOT NULL, `estado` INTEGER NOT NULL, `notas` TEXT, `fbaja` TEXT, `hbaja` TEXT, `statusinv` TEXT, `numero` INTEGER NOT NULL, `chkOvrMozoPrefa` TEXT, `chkOvrMozoFact` TEXT, `pIN` TEXT, PRIMARY KEY(`id`))");
        // RoomOpenHelper reads identity_hash from row 42 of this table on each open and compares
        // it with IDENTITY_HASH.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Also written here because a destructive migration rebuilds the tables without Room
        // storing the new hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[]{IDENTITY_HASH});
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The names dropped here must be the same names createAllTables creates. A table left
        // behind would survive the IF NOT EXISTS create with its old columns, and onValidateSchema
        // would then reject it.
        _db.execSQL("DROP TABLE IF EXISTS `Producto`");
        _db.execSQL("DROP TABLE IF EXISTS `clientes`");
        _db.execSQL("DROP TABLE IF EXISTS `Mozos`");
        // Callbacks hear of the drop before the tables are created again, and only after all three
        // tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the file is first created, after createAllTables, so callbacks can
        // already use the new tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is prepared and before the callbacks run, so both
        // work on this open connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops the FTS sync triggers before migration; the schema here declares no FTS tables, so
        // this has nothing of this code's own to remove.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      /**
       * Compares each table found in the file with the one createAllTables makes.
       */
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 13 is the column count of Producto. The arguments are name, type, NOT NULL,
        // primary-key position (1 for id, 0 for the rest) and no default. For example, id gives
        // INTEGER, true, 1, matching `id` INTEGER NOT NULL with PRIMARY KEY(`id`).
        final HashMap<String, TableInfo.Column> _columnsProducto = new HashMap<String, TableInfo.Column>(13);
        _columnsProducto.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducto.put("idrubro", new TableInfo.Column("idrubro", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducto.put("rubro2", new TableInfo.Column("rubro2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducto.put("nombre", new TableInfo.Column("nombre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducto.put("nombreAdicion", new TableInfo.Column("nombreAdicion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducto.put("precio", new TableInfo.Column("precio", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducto.put("precio2", new TableInfo.Column("precio2", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducto.put("precio3", new TableInfo.Column("precio3", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducto.put("permitemediaporcion", new TableInfo.Column("permitemediaporcion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducto.put("preciomporcion", new TableInfo.Column("preciomporcion", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducto.put("imagen", new TableInfo.Column("imagen", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducto.put("idorden", new TableInfo.Column("idorden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducto.put("muestraObs", new TableInfo.Column("muestraObs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoProducto = new TableInfo("Producto", _columnsProducto, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // Reads the table as it exists in the file, so the comparison covers the real schema and
        // not the statements that built it.
        final TableInfo _existingProducto = TableInfo.read(_db, "Producto");
        if (!_infoProducto.equals(_existingProducto)) {
          // Returns at the first mismatch, so later tables are not checked and the message names
          // only Producto. A false result makes opening the database fail with this
          // expected-and-found text.
          return new RoomOpenHelper.ValidationResult(false, "Producto(ar.zenneria.gestionargastronomia.db.Producto).\n"
                  + " Expected:\n" + _infoProducto + "\n"
                  + " Found:\n" + _existingProducto);
        }
        // Capacity 4 matches the four columns of clientes, with id as primary key position 1 and
        // estado the only other NOT NULL column.
        final HashMap<String, TableInfo.Column> _columnsClientes = new HashMap<String, TableInfo.Column>(4);
        _columnsClientes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClientes.put("nombres", new TableInfo.Column("nombres", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClientes.put("direccion", new TableInfo.Column("direccion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClientes.put("estado", new TableInfo.Column("estado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoClientes = new TableInfo("clientes", _columnsClientes, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingClientes = TableInfo.read(_db, "clientes");
        if (!_infoClientes.equals(_existingClientes)) {
          return new RoomOpenHelper.ValidationResult(false, "clientes(ar.zenneria.gestionargastronomia.db.Cliente).\n"
                  + " Expected:\n" + _infoClientes + "\n"
                  + " Found:\n" + _existingClientes);
        }
        // Capacity 23 matches the Mozos columns. The boolean creditook is declared as INTEGER NOT
        // NULL, like the int columns.
        final HashMap<String, TableInfo.Column> _columnsMozos = new HashMap<String, TableInfo.Column>(23);
        _columnsMozos.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("tipodoc", new TableInfo.Column("tipodoc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("documento", new TableInfo.Column("documento", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("nombres", new TableInfo.Column("nombres", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("apellidos", new TableInfo.Column("apellidos", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("teluno", new TableInfo.Column("teluno", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("teldos", new TableInfo.Column("teldos", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("provincia", new TableInfo.Column("provincia", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("localidad", new TableInfo.Column("localidad", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("codigopostal", new TableInfo.Column("codigopostal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("direccion", new TableInfo.Column("direccion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("creditook", new TableInfo.Column("creditook", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("puesto", new TableInfo.Column("puesto", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("estado", new TableInfo.Column("estado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("notas", new TableInfo.Column("notas", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("fbaja", new TableInfo.Column("fbaja", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("hbaja", new TableInfo.Column("hbaja", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("statusinv", new TableInfo.Column("statusinv", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("numero", new TableInfo.Column("numero", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("chkOvrMozoPrefa", new TableInfo.Column("chkOvrMozoPrefa", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("chkOvrMozoFact", new TableInfo.Column("chkOvrMozoFact", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMozos.put("pIN", new TableInfo.Column("pIN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoMozos = new TableInfo("Mozos", _columnsMozos, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingMozos = TableInfo.read(_db, "Mozos");
        if (!_infoMozos.equals(_existingMozos)) {
          return new RoomOpenHelper.ValidationResult(false, "Mozos(ar.zenneria.gestionargastronomia.db.Mozos).\n"
                  + " Expected:\n" + _infoMozos + "\n"
                  + " Found:\n" + _existingMozos);
        }
        // Valid only when all three tables have matched their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The database file name comes from the configuration that the builder supplies, with the
    // validating callback above attached to it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views exist, so both maps are empty. The three names passed must match
    // the created tables, or writes to a table would not notify observers of queries on it.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Producto", "clientes", "Mozos");
  }

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread unless the builder allowed main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes run in one transaction, so either every table is emptied or none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Producto`");
      _db.execSQL("DELETE FROM `clientes`");
      _db.execSQL("DELETE FROM `Mozos`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction ends before the checkpoint and VACUUM. The FULL checkpoint copies the
      // write-ahead log back into the main file. VACUUM runs only outside any enclosing
      // transaction, since SQLite refuses VACUUM inside one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converters its implementation declares; Room checks these
    // against the converters given to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ProductosDao.class, ProductosDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ClienteDao.class, ClienteDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MozosDao.class, MozosDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs exist; the empty set matches the empty list that getAutoMigrations
    // returns.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Empty: a version change gets no automatic migration from this class.
    return Arrays.asList();
  }

  @Override
  public ProductosDao productosDao() {
    // Double-checked creation. The lock is this database object, shared with clienteDao and
    // mozosDao, so the three getters only contend with each other while a DAO is first being
    // built.
    if (_productosDao != null) {
      return _productosDao;
    } else {
      synchronized(this) {
        if(_productosDao == null) {
          _productosDao = new ProductosDao_Impl(this);
        }
        return _productosDao;
      }
    }
  }

  @Override
  public ClienteDao clienteDao() {
    if (_clienteDao != null) {
      return _clienteDao;
    } else {
      synchronized(this) {
        if(_clienteDao == null) {
          _clienteDao = new ClienteDao_Impl(this);
        }
        return _clienteDao;
      }
    }
  }

  @Override
  public MozosDao mozosDao() {
    if (_mozosDao != null) {
      return _mozosDao;
    } else {
      synchronized(this) {
        if(_mozosDao == null) {
          _mozosDao = new MozosDao_Impl(this);
        }
        return _mozosDao;
      }
    }
  }
}
