-- Stand-in for the restaurant's server, which can't be had: schema and seed data of the small
-- server in servidor.ServidorRestaurante, loaded into a fresh in-memory H2 database on every start.
-- Booleans are INT 0/1. Columns the app reads are never NULL, except HoraNextReserva and hora.

CREATE TABLE salones (
    id INT PRIMARY KEY,
    nombre VARCHAR(60) NOT NULL,
    estado INT NOT NULL DEFAULT 1,
    visible INT NOT NULL DEFAULT 1
);

-- estado: 0 free, 1 open, 2 bill requested, 5 deleted. idticket 0 = no open order.
-- nombreCliente: client of the open table or of its next reservation ('' = none).
CREATE TABLE mesas (
    id INT PRIMARY KEY,
    estado INT NOT NULL DEFAULT 0,
    idticket INT NOT NULL DEFAULT 0,
    hora TIMESTAMP(0),
    tipo INT NOT NULL DEFAULT 0,
    nombre VARCHAR(20) NOT NULL UNIQUE,
    ultimomozo INT NOT NULL DEFAULT 0,
    x INT NOT NULL,
    y INT NOT NULL,
    forma INT NOT NULL DEFAULT 0,
    idsalon INT NOT NULL,
    largo INT NOT NULL DEFAULT 1,
    ancho INT NOT NULL DEFAULT 1,
    enpostre INT NOT NULL DEFAULT 0,
    nombreCliente VARCHAR(100) NOT NULL DEFAULT '',
    HoraNextReserva TIMESTAMP(0),
    idnextreserva INT NOT NULL DEFAULT 0,
    cubiertos INT NOT NULL DEFAULT 0,
    idcliente BIGINT
);

CREATE SEQUENCE seq_ticket START WITH 1;

-- Lines of the open orders, one per E/P/V line of a COMANDA.
CREATE TABLE items (
    id INT AUTO_INCREMENT PRIMARY KEY,
    idticket INT NOT NULL,
    tipo VARCHAR(1) NOT NULL,
    idArticulo BIGINT NOT NULL,
    nombre VARCHAR(200) NOT NULL,
    precio DOUBLE PRECISION NOT NULL,
    cantidad DOUBLE PRECISION NOT NULL,
    idCategoria BIGINT NOT NULL,
    observaciones VARCHAR(1000) NOT NULL,
    idArticuloPrincipal BIGINT NOT NULL,
    idAdicional BIGINT NOT NULL,
    mozo VARCHAR(20) NOT NULL
);

-- COMANDAs already applied, so a repeat with the same timestamp is not applied twice.
CREATE TABLE comandas (
    mesa VARCHAR(20) NOT NULL,
    ts VARCHAR(30) NOT NULL,
    recibida TIMESTAMP(0) NOT NULL,
    PRIMARY KEY (mesa, ts)
);

-- estado: 0 pending, 1 arrived, 2 cancelled.
CREATE TABLE reservas (
    id INT PRIMARY KEY,
    idmesa INT NOT NULL,
    cliente VARCHAR(100) NOT NULL,
    fecha TIMESTAMP(0) NOT NULL,
    personas INT NOT NULL,
    estado INT NOT NULL DEFAULT 0
);

CREATE TABLE registry (
    id INT PRIMARY KEY,
    nombre VARCHAR(60) NOT NULL UNIQUE,
    valor VARCHAR(200) NOT NULL
);

CREATE TABLE users (
    id INT PRIMARY KEY,
    apodo VARCHAR(60) NOT NULL,
    transferir VARCHAR(1) NOT NULL,
    permite_vta_especial VARCHAR(1) NOT NULL,
    mozos VARCHAR(1) NOT NULL
);

CREATE TABLE rubros (
    id INT PRIMARY KEY,
    nombre VARCHAR(60) NOT NULL
);

CREATE TABLE productos (
    id INT PRIMARY KEY,
    idrubro INT NOT NULL,
    rubro2 INT NOT NULL DEFAULT 0,
    nombre VARCHAR(100) NOT NULL,
    nombreAdicion VARCHAR(100) NOT NULL,
    precio DOUBLE PRECISION NOT NULL,
    precio2 DOUBLE PRECISION NOT NULL,
    precio3 DOUBLE PRECISION NOT NULL,
    permitemediaporcion INT NOT NULL DEFAULT 0,
    preciomporcion DOUBLE PRECISION NOT NULL DEFAULT 0,
    imagen VARCHAR(20) NOT NULL,
    idorden INT NOT NULL,
    muestraObs INT NOT NULL DEFAULT 0
);

CREATE TABLE productos86 (
    idProducto INT PRIMARY KEY,
    fecha TIMESTAMP(0) NOT NULL
);

CREATE TABLE ObservacionesGrupo (
    id INT PRIMARY KEY,
    nombre VARCHAR(60) NOT NULL,
    isShow INT NOT NULL,
    limite INT NOT NULL,
    estado INT NOT NULL,
    isBool INT NOT NULL,
    created TIMESTAMP(0) NOT NULL,
    modified TIMESTAMP(0) NOT NULL,
    orden INT NOT NULL,
    MINIMO INT NOT NULL
);

CREATE TABLE ObservacionesOpciones (
    id INT PRIMARY KEY,
    descripcion VARCHAR(100) NOT NULL,
    precio DOUBLE PRECISION NOT NULL,
    orden INT NOT NULL,
    estado INT NOT NULL,
    observacionesGrupoId INT NOT NULL,
    created TIMESTAMP(0) NOT NULL,
    modified TIMESTAMP(0) NOT NULL,
    precio2 DOUBLE PRECISION NOT NULL,
    precio3 DOUBLE PRECISION NOT NULL,
    PY_Titulo VARCHAR(100) NOT NULL,
    PY_Descripcion VARCHAR(200) NOT NULL,
    PY_Titulo2 VARCHAR(100) NOT NULL,
    PY_Descripcion2 VARCHAR(200) NOT NULL,
    IdProductoStock INT NOT NULL
);

CREATE TABLE ObservacionesProductos (
    id INT PRIMARY KEY,
    productosId INT NOT NULL,
    observacionesGrupoId INT NOT NULL,
    estado INT NOT NULL,
    created TIMESTAMP(0) NOT NULL,
    modified TIMESTAMP(0) NOT NULL,
    MAXIMO INT NOT NULL,
    OVERRIDE INT NOT NULL,
    MINIMO INT NOT NULL,
    ESCANTIDAD INT NOT NULL,
    MOSTRAR INT NOT NULL
);

CREATE TABLE mozos (
    id INT PRIMARY KEY,
    tipodoc VARCHAR(10) NOT NULL,
    documento VARCHAR(20) NOT NULL,
    nombres VARCHAR(60) NOT NULL,
    apellidos VARCHAR(60) NOT NULL,
    teluno VARCHAR(30) NOT NULL,
    teldos VARCHAR(30) NOT NULL,
    provincia VARCHAR(60) NOT NULL,
    localidad VARCHAR(60) NOT NULL,
    codigopostal VARCHAR(10) NOT NULL,
    direccion VARCHAR(100) NOT NULL,
    email VARCHAR(100) NOT NULL,
    creditook INT NOT NULL,
    puesto INT NOT NULL,
    estado INT NOT NULL,
    notas VARCHAR(200) NOT NULL,
    fbaja VARCHAR(20) NOT NULL,
    hbaja VARCHAR(20) NOT NULL,
    statusinv VARCHAR(10) NOT NULL,
    numero INT NOT NULL UNIQUE,
    chkOvrMozoPrefa VARCHAR(1) NOT NULL,
    chkOvrMozoFact VARCHAR(1) NOT NULL,
    pin VARCHAR(10) NOT NULL
);

CREATE TABLE clientes (
    id BIGINT PRIMARY KEY,
    nombres VARCHAR(100) NOT NULL,
    direccion VARCHAR(100) NOT NULL,
    estado INT NOT NULL
);

CREATE TABLE impresoras (
    id INT PRIMARY KEY,
    nombre VARCHAR(60) NOT NULL UNIQUE
);

CREATE TABLE terminales (
    numero INT PRIMARY KEY,
    nombre VARCHAR(60) NOT NULL,
    deviceId VARCHAR(60) NOT NULL UNIQUE
);

-- Payment orders of the payment service. status: pending until someone else (only test code) changes it.
CREATE SEQUENCE seq_pago START WITH 1;

CREATE TABLE pagos (
    order_id VARCHAR(30) PRIMARY KEY,
    tipo VARCHAR(10) NOT NULL,
    mesa VARCHAR(20) NOT NULL,
    idticket INT NOT NULL,
    monto DOUBLE PRECISION NOT NULL,
    descripcion VARCHAR(200) NOT NULL,
    terminal_id VARCHAR(60),
    qr_data VARCHAR(300),
    status VARCHAR(20) NOT NULL,
    creado TIMESTAMP(0) NOT NULL
);

-- Data

INSERT INTO salones (id, nombre, estado, visible) VALUES
    (1, 'Salon', 1, 1),
    (2, 'Terraza', 1, 1);

-- Positions in layout units (/13 = dp): 80 dp apart across, 70 dp apart down; a table is 52x40 dp.
INSERT INTO mesas (id, nombre, idsalon, x, y, forma, largo, ancho) VALUES
    (1, '1', 1, 260, 260, 0, 4, 4),
    (2, '2', 1, 1300, 260, 0, 4, 4),
    (3, '3', 1, 2340, 260, 0, 4, 4),
    (4, '4', 1, 3380, 260, 0, 4, 4),
    (5, '5', 1, 260, 1170, 1, 6, 4),
    (6, '6', 1, 1300, 1170, 1, 6, 4),
    (7, '7', 1, 2340, 1170, 1, 6, 4),
    (8, '8', 1, 3380, 1170, 1, 6, 4),
    (9, 'T1', 2, 260, 260, 1, 4, 4),
    (10, 'T2', 2, 1300, 260, 1, 4, 4),
    (11, 'T3', 2, 260, 1170, 1, 4, 4),
    (12, 'T4', 2, 1300, 1170, 1, 4, 4);

INSERT INTO registry (id, nombre, valor) VALUES
    (1, 'MozoPorMesa', '0'),
    (2, 'chkCubiertosObligatorio', '0'),
    (3, 'VersionMinima', '1'),
    (4, 'Productos86', '1');

INSERT INTO users (id, apodo, transferir, permite_vta_especial, mozos) VALUES
    (1, 'mozos', '1', '1', '1');

INSERT INTO rubros (id, nombre) VALUES
    (1, 'Entradas'),
    (2, 'Principales'),
    (3, 'Postres'),
    (4, 'Bebidas');

INSERT INTO productos (id, idrubro, rubro2, nombre, nombreAdicion, precio, precio2, precio3,
        permitemediaporcion, preciomporcion, imagen, idorden, muestraObs) VALUES
    (1, 1, 0, 'Empanada carne', 'Empanada de carne', 1200, 1300, 1400, 0, 0, 'Verde', 1, 0),
    (2, 1, 0, 'Provoleta', 'Provoleta', 4500, 4800, 5000, 0, 0, 'Amarillo', 2, 0),
    (3, 1, 0, 'Rabas', 'Rabas', 6800, 7200, 7500, 0, 0, 'Celeste', 3, 0),
    (4, 2, 0, 'Milanesa napo', 'Milanesa napolitana', 7000, 7500, 8000, 1, 4200, 'Rojo', 1, 0),
    (5, 2, 0, 'Bife chorizo', 'Bife de chorizo', 9500, 10000, 10500, 0, 0, 'Rojo', 2, 1),
    (6, 2, 0, 'Ravioles tuco', 'Ravioles con tuco', 6200, 6500, 6800, 0, 0, 'Amarillo', 3, 0),
    (7, 3, 0, 'Flan', 'Flan con dulce de leche', 3000, 3200, 3400, 0, 0, 'Azul', 1, 0),
    (8, 3, 0, 'Helado', 'Helado', 3500, 3700, 3900, 0, 0, 'Celeste', 2, 0),
    (9, 3, 0, 'Panqueque ddl', 'Panqueque con dulce de leche', 3200, 3400, 3600, 0, 0, 'Azul', 3, 0),
    (10, 4, 0, 'Agua sin gas', 'Agua sin gas', 1500, 1600, 1700, 0, 0, 'Gris', 1, 0),
    (11, 4, 0, 'Gaseosa', 'Gaseosa', 1800, 1900, 2000, 0, 0, 'Gris', 2, 0),
    (12, 4, 0, 'Vino tinto copa', 'Copa de vino tinto', 2800, 3000, 3200, 0, 0, 'Verde', 3, 0);

INSERT INTO productos86 (idProducto, fecha) VALUES
    (7, LOCALTIMESTAMP(0));

-- Group 1: checkboxes, one priced option. Group 2: quantities (ESCANTIDAD + OVERRIDE), 1 to 2 picks.
INSERT INTO ObservacionesGrupo (id, nombre, isShow, limite, estado, isBool, created, modified, orden, MINIMO) VALUES
    (1, 'Guarnicion', 1, 0, 1, 1, LOCALTIMESTAMP(0), LOCALTIMESTAMP(0), 1, 0),
    (2, 'Salsas', 1, 2, 1, 0, LOCALTIMESTAMP(0), LOCALTIMESTAMP(0), 2, 1);

INSERT INTO ObservacionesOpciones (id, descripcion, precio, orden, estado, observacionesGrupoId, created, modified,
        precio2, precio3, PY_Titulo, PY_Descripcion, PY_Titulo2, PY_Descripcion2, IdProductoStock) VALUES
    (1, 'Papas fritas', 900, 1, 1, 1, LOCALTIMESTAMP(0), LOCALTIMESTAMP(0), 950, 1000, 'Papas', 'Papas fritas', 'Papas', 'Porcion de papas', 0),
    (2, 'Ensalada', 0, 2, 1, 1, LOCALTIMESTAMP(0), LOCALTIMESTAMP(0), 0, 0, 'Ensalada', 'Ensalada mixta', 'Ensalada', 'Lechuga y tomate', 0),
    (3, 'Sin sal', 0, 3, 1, 1, LOCALTIMESTAMP(0), LOCALTIMESTAMP(0), 0, 0, 'Sin sal', 'Sin sal', 'Sin sal', 'Sin sal', 0),
    (4, 'Chimichurri', 0, 1, 1, 2, LOCALTIMESTAMP(0), LOCALTIMESTAMP(0), 0, 0, 'Chimichurri', 'Chimichurri', 'Chimichurri', 'Chimichurri', 0),
    (5, 'Criolla', 0, 2, 1, 2, LOCALTIMESTAMP(0), LOCALTIMESTAMP(0), 0, 0, 'Criolla', 'Salsa criolla', 'Criolla', 'Salsa criolla', 0),
    (6, 'Provenzal', 0, 3, 1, 2, LOCALTIMESTAMP(0), LOCALTIMESTAMP(0), 0, 0, 'Provenzal', 'Ajo y perejil', 'Provenzal', 'Ajo y perejil', 0);

INSERT INTO ObservacionesProductos (id, productosId, observacionesGrupoId, estado, created, modified,
        MAXIMO, OVERRIDE, MINIMO, ESCANTIDAD, MOSTRAR) VALUES
    (1, 5, 1, 1, LOCALTIMESTAMP(0), LOCALTIMESTAMP(0), 0, 0, 0, 0, 1),
    (2, 5, 2, 1, LOCALTIMESTAMP(0), LOCALTIMESTAMP(0), 2, 1, 1, 1, 1);

INSERT INTO mozos (id, tipodoc, documento, nombres, apellidos, teluno, teldos, provincia, localidad, codigopostal,
        direccion, email, creditook, puesto, estado, notas, fbaja, hbaja, statusinv, numero,
        chkOvrMozoPrefa, chkOvrMozoFact, pin) VALUES
    (1, 'DNI', '30111222', 'Juan', 'Perez', '1144445555', '', 'Buenos Aires', 'CABA', '1000',
        'Av. Rivadavia 100', 'juan@example.com', 1, 1, 1, '', '', '', '0', 1, '0', '0', '1234'),
    (2, 'DNI', '31222333', 'Maria', 'Gomez', '1155556666', '', 'Buenos Aires', 'CABA', '1000',
        'Av. Cordoba 200', 'maria@example.com', 1, 1, 1, '', '', '', '0', 2, '0', '0', '5678');

INSERT INTO clientes (id, nombres, direccion, estado) VALUES
    (1, 'Laura Fernandez', 'Av. Corrientes 1234', 1),
    (2, 'Carlos Ruiz', 'Belgrano 456', 1);

INSERT INTO impresoras (id, nombre) VALUES
    (1, 'Caja'),
    (2, 'Cocina');

INSERT INTO terminales (numero, nombre, deviceId) VALUES
    (1, 'Caja 1', 'TERM-1');

-- A reservation 30 minutes from now on the free table 5.
INSERT INTO reservas (id, idmesa, cliente, fecha, personas, estado) VALUES
    (1, 5, 'Laura Fernandez', DATEADD(MINUTE, 30, LOCALTIMESTAMP(0)), 4, 0);

UPDATE mesas SET
    nombreCliente = (SELECT cliente FROM reservas WHERE id = 1),
    HoraNextReserva = (SELECT fecha FROM reservas WHERE id = 1),
    idnextreserva = 1
WHERE id = 5;
