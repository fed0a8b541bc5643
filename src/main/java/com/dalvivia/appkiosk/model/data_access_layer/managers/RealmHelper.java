/*
 * Base for data managers: runs one transaction block synchronously on the default Realm.
 */
package com.dalvivia.appkiosk.model.data_access_layer.managers;

import io.realm.Realm;

public class RealmHelper {

    protected void executeTransaction(Realm.Transaction transaction) {
        Realm.getDefaultInstance().executeTransaction(transaction);
    }
}
