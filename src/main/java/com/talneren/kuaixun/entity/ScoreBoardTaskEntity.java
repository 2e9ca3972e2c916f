/*
 * Nests one scoreboard row class two levels deep; the outer classes hold no fields and act only as
 * a namespace. Each row carries an id, real name, email, current score, avatar, zanNum and
 * zambiaExis, and only those last two can be changed.
 */
package com.talneren.kuaixun.entity;

/**
 * Task scoreboard.
 */
public class ScoreBoardTaskEntity {


    public static class EntityBean {


        /**
         * One row of the task scoreboard.
         */
        public static class TaskIntegralListEntity {

            private int id;
            private String realName;
            private String email;
            private int currentScore;
            private String userAvatar;
            private int zanNum;
            /**
             * zanNum and zambiaExis both have setters, so a row can be updated in place without
             * reloading the whole board.
             */
            private int zambiaExis;

            public int getId() {
                return id;
            }

            public String getRealName() {
                return realName;
            }

            public String getEmail() {
                return email;
            }

            public int getCurrentScore() {
                return currentScore;
            }

            public String getUserAvatar() {
                return userAvatar;
            }

            public int getZanNum() {
                return zanNum;
            }

            public void setZanNum(int zanNum) {
                this.zanNum = zanNum;
            }

            public int getZambiaExis() {
                return zambiaExis;
            }

            public void setZambiaExis(int zambiaExis) {
                this.zambiaExis = zambiaExis;
            }
        }
    }
}
