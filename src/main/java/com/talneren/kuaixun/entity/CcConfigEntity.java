/*
 * Carries a configuration payload of service identifiers, keys and secrets. A wrapper with a
 * message and success flag holds one EntityBean, whose fields are all strings. Every field is
 * private and is reached only through a getter and setter that store and return the value
 * unchanged, with no check for null or empty values. The wrapper has the same shape as
 * ADiscussionEntity. Nothing here reads, caches or applies the values; that is left to callers.
 */
package com.talneren.kuaixun.entity;

public class CcConfigEntity {

    private EntityBean entity;
    private String message;
    private boolean success;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public EntityBean getEntity() {
        return entity;
    }

    public void setEntity(EntityBean entity) {
        this.entity = entity;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Static, so it can be built on its own. The field names fall into groups by prefix, and a
     * related id or key and its secret are separate fields that are never checked against each
     * other.
     */
    public static class EntityBean {

        /**
         * The ccapp fields come in three variants, plain, suffix 2 and suffix Live, for both ID
         * and KEY, six fields in all. Which variant a caller uses is not decided here.
         */
        private String ccappID;
        private String ccappID2;
        private String ccappIDLive;
        private String ccappKEY;
        private String ccappKEY2;
        private String ccappKEYLive;
        /**
         * Each key and its secret are stored separately, so setting one never updates the other.
         */
        private String jpushkey;
        private String jpushSecret;
        private String rongcloudkey;
        private String rongcloudSecret;
        /**
         * These rongcloud-prefixed fields hold extra app ids and keys alongside the rongcloudkey
         * and rongcloudSecret pair.
         */
        private String rongcloudGaodeAppkey;
        private String rongcloudXiaomiAppid;
        private String rongcloudXiaomiAppkey;
        /**
         * Separate keys per target, umengIosKey, umengqqKey and umengwechatKey, with matching
         * secrets only for the qq and wechat entries.
         */
        private String umengKey;
        private String umengIosKey;
        private String umengqqKey;
        private String umengqqSecret;
        private String umengwechatKey;
        private String umengwechatSecret;
        /**
         * The zhumu-prefixed group holds a secret, a key and an account string.
         */
        private String zhumuappSecret;
        private String zhumuappKey;
        private String zhumuAccount;

        /**
         * The getters and setters do not follow the order of the field list, so find them by name
         * when adding or removing a field. Each one only returns or assigns its field.
         */
        public String getCcappID() {
            return ccappID;
        }

        public void setCcappID(String ccappID) {
            this.ccappID = ccappID;
        }

        public String getCcappID2() {
            return ccappID2;
        }

        public void setCcappID2(String ccappID2) {
            this.ccappID2 = ccappID2;
        }

        public String getUmengqqSecret() {
            return umengqqSecret;
        }

        public void setUmengqqSecret(String umengqqSecret) {
            this.umengqqSecret = umengqqSecret;
        }

        public String getUmengwechatSecret() {
            return umengwechatSecret;
        }

        public void setUmengwechatSecret(String umengwechatSecret) {
            this.umengwechatSecret = umengwechatSecret;
        }

        public String getCcappKEY() {
            return ccappKEY;
        }

        public void setCcappKEY(String ccappKEY) {
            this.ccappKEY = ccappKEY;
        }

        public String getCcappIDLive() {
            return ccappIDLive;
        }

        public void setCcappIDLive(String ccappIDLive) {
            this.ccappIDLive = ccappIDLive;
        }

        public String getRongcloudGaodeAppkey() {
            return rongcloudGaodeAppkey;
        }

        public void setRongcloudGaodeAppkey(String rongcloudGaodeAppkey) {
            this.rongcloudGaodeAppkey = rongcloudGaodeAppkey;
        }

        public String getUmengIosKey() {
            return umengIosKey;
        }

        public void setUmengIosKey(String umengIosKey) {
            this.umengIosKey = umengIosKey;
        }

        public String getZhumuAccount() {
            return zhumuAccount;
        }

        public void setZhumuAccount(String zhumuAccount) {
            this.zhumuAccount = zhumuAccount;
        }

        public String getJpushkey() {
            return jpushkey;
        }

        public void setJpushkey(String jpushkey) {
            this.jpushkey = jpushkey;
        }

        public String getRongcloudXiaomiAppid() {
            return rongcloudXiaomiAppid;
        }

        public void setRongcloudXiaomiAppid(String rongcloudXiaomiAppid) {
            this.rongcloudXiaomiAppid = rongcloudXiaomiAppid;
        }

        public String getRongcloudXiaomiAppkey() {
            return rongcloudXiaomiAppkey;
        }

        public void setRongcloudXiaomiAppkey(String rongcloudXiaomiAppkey) {
            this.rongcloudXiaomiAppkey = rongcloudXiaomiAppkey;
        }

        public String getZhumuappSecret() {
            return zhumuappSecret;
        }

        public void setZhumuappSecret(String zhumuappSecret) {
            this.zhumuappSecret = zhumuappSecret;
        }

        public String getCcappKEYLive() {
            return ccappKEYLive;
        }

        public void setCcappKEYLive(String ccappKEYLive) {
            this.ccappKEYLive = ccappKEYLive;
        }

        public String getUmengKey() {
            return umengKey;
        }

        public void setUmengKey(String umengKey) {
            this.umengKey = umengKey;
        }

        public String getJpushSecret() {
            return jpushSecret;
        }

        public void setJpushSecret(String jpushSecret) {
            this.jpushSecret = jpushSecret;
        }

        public String getRongcloudkey() {
            return rongcloudkey;
        }

        public void setRongcloudkey(String rongcloudkey) {
            this.rongcloudkey = rongcloudkey;
        }

        public String getRongcloudSecret() {
            return rongcloudSecret;
        }

        public void setRongcloudSecret(String rongcloudSecret) {
            this.rongcloudSecret = rongcloudSecret;
        }

        public String getUmengqqKey() {
            return umengqqKey;
        }

        public void setUmengqqKey(String umengqqKey) {
            this.umengqqKey = umengqqKey;
        }

        public String getCcappKEY2() {
            return ccappKEY2;
        }

        public void setCcappKEY2(String ccappKEY2) {
            this.ccappKEY2 = ccappKEY2;
        }

        public String getUmengwechatKey() {
            return umengwechatKey;
        }

        public void setUmengwechatKey(String umengwechatKey) {
            this.umengwechatKey = umengwechatKey;
        }

        public String getZhumuappKey() {
            return zhumuappKey;
        }

        public void setZhumuappKey(String zhumuappKey) {
            this.zhumuappKey = zhumuappKey;
        }
    }
}
