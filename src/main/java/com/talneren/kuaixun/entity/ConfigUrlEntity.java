/*
 * Holds a success flag and an entity carrying one address string, examagain, read through getters.
 */
package com.talneren.kuaixun.entity;

/**
 * Answer of webapp/getThirdPartyUrl: third-party addresses.
 */
public class ConfigUrlEntity {

    private boolean success;
    private EntityBean entity;

    public boolean isSuccess() {
        return success;
    }

    public EntityBean getEntity() {
        return entity;
    }

    public static class EntityBean {

        /**
         * Null until set; callers get null if it was never filled.
         */
        private String examagain;

        public String getExamagain() {
            return examagain;
        }
    }
}
