/*
 * Stand-in for Realm's list field (see Realm).
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmObject> extends ArrayList<E> {
}
