/*
 * Holds a response with a message, a success flag and a list of notices. Each notice carries text
 * fields, an id, a click count, a type and time strings.
 */
package com.talneren.kuaixun.entity;

import java.io.Serializable;
import java.util.List;

public class NotificationEntity implements Serializable {

    private static final long serialVersionUID = -2524195667082545104L;
    public String message;
    public boolean success;
    public List<ThisNotificationEntity> entity;

    public class ThisNotificationEntity {
        public String description;// 公告描述
        public int id;// id
        public String meta; // 公告内容
        public String title;// 标题
        public String picture;// 图片
        public int clickTimes;// 点击率，阅读数
        public int type;// 公告类型
        /**
         * All times are kept as unparsed Strings. Sorting or comparing them depends on their text
         * format.
         */
        public String updateTime;

        public String author;
        public String createTime;
    }
}
