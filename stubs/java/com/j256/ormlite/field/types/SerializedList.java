// Stand-in for com.j256.ormlite.field.types.SerializedList, which the app imports but ORMLite
// does not have: a Serializable list (com.synerex.Objetos.Mesa keeps its occupation ranges in one).
package com.j256.ormlite.field.types;

import java.util.ArrayList;

public class SerializedList<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;
}
