/*
 * Holds one page of the ranking: a success flag, a message and an entity with page numbers, the
 * logged-in user's entry and the list of rows. LoginUserIntegralBean and UserIntegralListBean
 * share eleven fields, but the first is read-only and adds integralRank. The list rows have
 * setters for every field and getters for all but id, subjId and totalScore.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

/**
 * Answer of webapp/myinte2: one page of the points ranking and the logged-in user's own entry.
 */
public class SocreBorad {

    private boolean success;
    private String message;
    private EntityBean entity;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public EntityBean getEntity() {
        return entity;
    }

    /**
     * Each field stays null until filled, so check page, loginUserIntegral and the list separately
     * before use.
     */
    public static class EntityBean {

        /**
         * currentPage and totalPageSize are plain ints; nothing here checks that currentPage lies
         * within the total.
         */
        private PageBean page;
        /**
         * The user's own entry is a separate object, apart from userIntegralList, so code reading
         * it does not need to search the rows.
         */
        private LoginUserIntegralBean loginUserIntegral;
        /**
         * Null until filled; each row is a UserIntegralListBean that can be changed in place.
         */
        private List<UserIntegralListBean> userIntegralList;

        public PageBean getPage() {
            return page;
        }

        public LoginUserIntegralBean getLoginUserIntegral() {
            return loginUserIntegral;
        }

        public List<UserIntegralListBean> getUserIntegralList() {
            return userIntegralList;
        }

        public static class PageBean {

            /**
             * Plain ints with no range check; unset values read 0.
             */
            private int currentPage;
            private int totalPageSize;

            public int getCurrentPage() {
                return currentPage;
            }

            public int getTotalPageSize() {
                return totalPageSize;
            }
        }

        /**
         * The logged-in user's entry; integralRank is the user's place.
         */
        public static class LoginUserIntegralBean {

            /**
             * id and userId are distinct ints, each with its own getter, so code must pick the one
             * it needs.
             */
            private int id;
            private int userId;
            private String userName;
            private String realName;
            private String email;
            private String userAvatar;
            private int subjId;
            /**
             * currentScore and totalScore are kept apart; neither is derived from the other here.
             */
            private int currentScore;
            private int totalScore;
            private int zambiaNum;
            private int zambiaExis;
            /**
             * Only this class carries integralRank; the list rows have no rank field.
             */
            private int integralRank;

            public int getId() {
                return id;
            }

            public int getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public String getRealName() {
                return realName;
            }

            public String getEmail() {
                return email;
            }

            public String getUserAvatar() {
                return userAvatar;
            }

            public int getSubjId() {
                return subjId;
            }

            public int getCurrentScore() {
                return currentScore;
            }

            public int getTotalScore() {
                return totalScore;
            }

            public int getZambiaNum() {
                return zambiaNum;
            }

            public int getZambiaExis() {
                return zambiaExis;
            }

            public int getIntegralRank() {
                return integralRank;
            }
        }

        /**
         * One row of the ranking.
         */
        public static class UserIntegralListBean {

            private int id;
            private int userId;
            private String userName;
            private String realName;
            private String email;
            private String userAvatar;
            private int subjId;
            private int currentScore;
            private int totalScore;
            private int zambiaNum;
            private int zambiaExis;

            /**
             * Setters exist for all eleven fields, so code can edit a row without a new answer,
             * for example setting zambiaNum from 3 to 4 and changing zambiaExis in place.
             */
            public void setId(int id) {
                this.id = id;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getRealName() {
                return realName;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getUserAvatar() {
                return userAvatar;
            }

            public void setUserAvatar(String userAvatar) {
                this.userAvatar = userAvatar;
            }

            public void setSubjId(int subjId) {
                this.subjId = subjId;
            }

            public int getCurrentScore() {
                return currentScore;
            }

            public void setCurrentScore(int currentScore) {
                this.currentScore = currentScore;
            }

            public void setTotalScore(int totalScore) {
                this.totalScore = totalScore;
            }

            public int getZambiaNum() {
                return zambiaNum;
            }

            public void setZambiaNum(int zambiaNum) {
                this.zambiaNum = zambiaNum;
            }

            public int getZambiaExis() {
                return zambiaExis;
            }

            /**
             * getUserIntegralList returns the same list object that holds this row, so a change
             * made through this setter is seen by anyone reading that list.
             */
            public void setZambiaExis(int zambiaExis) {
                this.zambiaExis = zambiaExis;
            }
        }
    }
}
