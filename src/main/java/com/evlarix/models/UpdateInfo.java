package com.evlarix.models;

/**
 * The country API's answer: the id that the broadcaster gives the country that was posted.
 */
public class UpdateInfo {
    Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Named after the answer's key; the id is kept as text.
         */
        String country_id;

        public String getCountryId() {
            return country_id;
        }
    }
}
