/*
 * Gson target for the geo lookup; Place serves for both country and city.
 */
package com.dalvivia.appkiosk.model.network.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The geo service's answer for the caller's address.
 */
public class SypexgeoResponse {

    public Place country;
    public Place city;
    public String error;

    public static class Place {

        @SerializedName("name_en")
        private String nameen;
        /**
         * A JSON number here is read into the String, so a utc of 1 becomes "1".
         */
        private String utc;

        public String getNameen() {return nameen;}

        public String getUtc() {return utc;}
    }
}
