/*
 * Holds one user profile: counts, ids, contact details, activation markers and display names.
 * Values are set either all at once through the 32-argument constructor, or one by one through
 * setters after the no-argument constructor. The getters return fields unchanged, and no method
 * validates, derives or links values.
 */
package com.talneren.kuaixun.entity;

public class ParseQuery {
    /**
     * Counters are plain ints with no range check. Negative or overflowing values are stored as
     * given.
     */
    private int attentionNum;//关注数
    private String avatar;// 头像路径
    private String bannerUrl;
    private int commonFriendNum;// 共同好友数
    private String createdate;// 创建时间
    private int current;// 当前访问人等级
    private int cusId;


    private int cusNum;// cus编码
    private String customerkey;
    private String email;// 电子邮箱
    /**
     * emailIsavalible is a String, while isavalible and mobileIsavalible are ints. Email
     * activation must be compared as text, not as a number.
     */
    private String emailIsavalible;// 电子邮箱是否激活
    private int fansNum;//粉丝
    private int friendId;// 好友id
    private int gender;// 性别
    private int id;// id


    private int isavalible;// 是否激活
    private String lastSystemTime;// 上一次进入“系统消息”的时间
    private String mobile;// 手机号
    /**
     * An int marker. After the no-argument constructor it is 0, which cannot be told apart from a
     * value explicitly set to 0.
     */
    private int mobileIsavalible;// 手机号是否激活
    /**
     * msgNum, sysMsgNum and unreadFansNum have no comment or logic here. They are plain ints, 0
     * until set.
     */
    private int msgNum;
    private int mutual;// 是否互相关注
    private String nickname;// 昵称
    private String password;// 密码
    private String realname;// 真实姓名

    private String showname;// 显示昵称
    /**
     * Kept as an int code. No lookup from code to subject is done in this class.
     */
    private int studysubject;// 当前学习科目
    private int sysMsgNum;
    private int unreadFansNum;
    private String userInfo;// 用户描述
    private String userip;// 用户ip
    private String userName;// 用户姓名
    private int weiBoNum;

    public int getAttentionNum() {
        return attentionNum;
    }

    public void setAttentionNum(int attentionNum) {
        this.attentionNum = attentionNum;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public int getCommonFriendNum() {
        return commonFriendNum;
    }

    public void setCommonFriendNum(int commonFriendNum) {
        this.commonFriendNum = commonFriendNum;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getCusId() {
        return cusId;
    }

    public void setCusId(int cusId) {
        this.cusId = cusId;
    }

    public int getCusNum() {
        return cusNum;
    }

    public void setCusNum(int cusNum) {
        this.cusNum = cusNum;
    }

    public String getCustomerkey() {
        return customerkey;
    }

    public void setCustomerkey(String customerkey) {
        this.customerkey = customerkey;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns the String form of the email marker. Unlike getMobileIsavalible it returns no int.
     */
    public String getEmailIsavalible() {
        return emailIsavalible;
    }

    public void setEmailIsavalible(String emailIsavalible) {
        this.emailIsavalible = emailIsavalible;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getFriendId() {
        return friendId;
    }

    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsavalible() {
        return isavalible;
    }

    public void setIsavalible(int isavalible) {
        this.isavalible = isavalible;
    }

    public String getLastSystemTime() {
        return lastSystemTime;
    }

    public void setLastSystemTime(String lastSystemTime) {
        this.lastSystemTime = lastSystemTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getMobileIsavalible() {
        return mobileIsavalible;
    }

    public void setMobileIsavalible(int mobileIsavalible) {
        this.mobileIsavalible = mobileIsavalible;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public int getMutual() {
        return mutual;
    }

    public void setMutual(int mutual) {
        this.mutual = mutual;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public int getStudysubject() {
        return studysubject;
    }

    public void setStudysubject(int studysubject) {
        this.studysubject = studysubject;
    }

    public int getSysMsgNum() {
        return sysMsgNum;
    }

    public void setSysMsgNum(int sysMsgNum) {
        this.sysMsgNum = sysMsgNum;
    }

    public int getUnreadFansNum() {
        return unreadFansNum;
    }

    public void setUnreadFansNum(int unreadFansNum) {
        this.unreadFansNum = unreadFansNum;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserip() {
        return userip;
    }

    public void setUserip(String userip) {
        this.userip = userip;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getWeiBoNum() {
        return weiBoNum;
    }

    public void setWeiBoNum(int weiBoNum) {
        this.weiBoNum = weiBoNum;
    }

    /**
     * Arguments are positional and follow the field declaration order. Many neighbouring
     * parameters share a type, such as fansNum, friendId and gender, so passing two of them in
     * swapped order compiles and stores each value in the other's field.
     */
    public ParseQuery(int attentionNum, String avatar, String bannerUrl,
                      int commonFriendNum, String createdate, int current, int cusId,
                      int cusNum, String customerkey, String email,
                      String emailIsavalible, int fansNum, int friendId, int gender,
                      int id, int isavalible, String lastSystemTime,
                      String mobile, int mobileIsavalible, int msgNum, int mutual,
                      String nickname, String password, String realname,
                      String showname, int studysubject, int sysMsgNum,
                      int unreadFansNum, String userInfo, String userip, String userName, int weiBoNum) {
        super();
        // Each argument is assigned straight to its field. List values are not copied, and no null
        // or range checks are done.
        this.attentionNum = attentionNum;
        this.avatar = avatar;
        this.bannerUrl = bannerUrl;
        this.commonFriendNum = commonFriendNum;
        this.createdate = createdate;
        this.current = current;
        this.cusId = cusId;
        this.cusNum = cusNum;
        this.customerkey = customerkey;
        this.email = email;
        this.emailIsavalible = emailIsavalible;
        this.fansNum = fansNum;
        this.friendId = friendId;
        this.gender = gender;
        this.id = id;
        this.isavalible = isavalible;
        this.lastSystemTime = lastSystemTime;
        this.mobile = mobile;
        this.mobileIsavalible = mobileIsavalible;
        this.msgNum = msgNum;
        this.mutual = mutual;
        this.nickname = nickname;
        this.password = password;
        this.realname = realname;
        this.showname = showname;
        this.studysubject = studysubject;
        this.sysMsgNum = sysMsgNum;
        this.unreadFansNum = unreadFansNum;
        this.userInfo = userInfo;
        this.userip = userip;
        this.userName = userName;
        this.weiBoNum = weiBoNum;
    }

    /**
     * Leaves every int at 0 and every String at null, so callers must set the fields they rely on.
     * This suits code that creates the object first and fills it through setters.
     */
    public ParseQuery() {
        super();
    }

}
