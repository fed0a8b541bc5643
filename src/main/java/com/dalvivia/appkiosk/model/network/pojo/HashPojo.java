/*
 * Request body for the hash call, holding a single string.
 */
package com.dalvivia.appkiosk.model.network.pojo;

public class HashPojo {

    private String hash;

    public void setHash(String hash) {this.hash = hash;}
}
