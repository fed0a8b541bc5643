/*
 * Stand-in for Realm's query (see Realm): the first object of a class.
 */
package io.realm;

import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final List<RealmObject> mTable;

    RealmQuery(List<RealmObject> table) {
        mTable = table;
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        return mTable.isEmpty() ? null : (E) mTable.get(0);
    }
}
