/*
 * Holds one page of letters: an entity with the page's current and total page numbers and a list
 * of letters, each with an add time, content and a state flag. Unlike the other answers it has no
 * success flag. state is the only field with a setter, so only the display state changes once the
 * object is filled.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

/**
 * Answer of webapp/queryUserLetter: one page of the user's letters.
 */
public class MessageEntity {

    private EntityBean entity;

    public EntityBean getEntity() {
        return entity;
    }

    public static class EntityBean {

        private PageBean page;
        private List<QueryLetterListBean> queryLetterList;

        public PageBean getPage() {
            return page;
        }

        public List<QueryLetterListBean> getQueryLetterList() {
            return queryLetterList;
        }

        public static class PageBean {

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
         * One letter; state is whether its text is shown expanded.
         */
        public static class QueryLetterListBean {

            private String addTime;
            private String content;
            /**
             * Defaults to false, so every letter starts collapsed until setState(true) is called.
             */
            private boolean state;

            public String getAddTime() {
                return addTime;
            }

            public String getContent() {
                return content;
            }

            public boolean isState() {
                return state;
            }

            public void setState(boolean state) {
                this.state = state;
            }
        }
    }
}
