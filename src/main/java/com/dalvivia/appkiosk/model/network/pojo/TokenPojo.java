/*
 * Request body for the token call, built only through create.
 */
package com.dalvivia.appkiosk.model.network.pojo;

public class TokenPojo {

    private String token;

    public static TokenPojo create(String token) {
        TokenPojo pojo = new TokenPojo();
        pojo.token = token;
        return pojo;
    }
}
