/*
 * Realm row pairing a category ID with a queued flag; UserObject holds these in its list and looks
 * them up by ID.
 */
package com.dalvivia.appkiosk.model.data_access_layer;

import io.realm.RealmObject;

/**
 * A category feed and whether it is queued for an update.
 */
public class CatFeedUpdObject extends RealmObject {

    private String catId;
    private boolean queueUpd;

    public String getCatId() {return catId;}

    public void setCatId(String catId) {this.catId = catId;}

    public boolean isQueueUpd() {return queueUpd;}

    public void setQueueUpd(boolean queueUpd) {this.queueUpd = queueUpd;}
}
