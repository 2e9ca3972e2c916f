/*
 * Read-only sender details, namely username, real name, department name and avatar, all strings
 * that stay null when the parsed JSON lacks them.
 */
package com.talneren.kuaixun.im;

/**
 * 好友通知消息 extra 中的发送方信息（由 Gson 解析）。
 */
public class ContactNotificationMessageData {

    private String username;
    private String realname;
    private String departmentName;
    private String avatar;

    public String getUsername() {
        return username;
    }

    public String getRealname() {
        return realname;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getAvatar() {
        return avatar;
    }
}
