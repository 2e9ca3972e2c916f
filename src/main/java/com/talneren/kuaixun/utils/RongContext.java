/*
 * Keeps one shared instance that wraps three DAOs, for friends (UserInfos), groups (GroupInfo) and
 * the user's own groups (MyGroupInfo), and turns stored rows into RongIM UserInfo and Group
 * models. init builds the instance from a Context through DBManager's DAO session. getInstance
 * returns that instance, or makes one with no DAOs if init has not run, so init must come first
 * for any database method. Lookups go by user or group id through unique() queries, and friendship
 * is read from the row's status string. It also holds the last location callback handed to it, for
 * later retrieval.
 */
package com.talneren.kuaixun.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.talneren.kuaixun.db.DBManager;
import com.talneren.kuaixun.db.GroupInfo;
import com.talneren.kuaixun.db.GroupInfoDao;
import com.talneren.kuaixun.db.MyGroupInfo;
import com.talneren.kuaixun.db.MyGroupInfoDao;
import com.talneren.kuaixun.db.UserInfos;
import com.talneren.kuaixun.db.UserInfosDao;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class RongContext {

    /**
     * The shared instance; both init and the Context constructor assign it.
     */
    private static RongContext rongContext;
    private UserInfosDao mUserInfoDao;
    private GroupInfoDao     mGroupInfoDao;
    private MyGroupInfoDao   mMyGroupInfoDao;
    /**
     * Only stored and returned here; nothing in this class invokes it.
     */
    private RongIM.LocationProvider.LocationCallback mLastLocationCallback;

    /**
     * Replaces any earlier instance, including a DAO-less one made by getInstance before init ran.
     */
    public static void init(Context context){
        rongContext = new RongContext(context);
    }

    /**
     * Lazy fallback: an instance made here has all three DAO fields left null, so only init yields
     * a usable one.
     */
    public static RongContext getInstance(){
        if(rongContext==null){
            rongContext = new RongContext();
        }
        return rongContext;
    }

    private RongContext(){

    }

    private RongContext(Context context){

        // Points the static field at this object even when the constructor is reached by a path
        // other than init.
        rongContext = this;
        // All three DAOs come from the same DBManager session, so they work on the same database.
        mUserInfoDao = DBManager.getInstance(context).getDaoSession().getUserInfosDao();
        mGroupInfoDao = DBManager.getInstance(context).getDaoSession().getGroupInfoDao();
        mMyGroupInfoDao = DBManager.getInstance(context).getDaoSession().getMyGroupInfoDao();

    }

    public List<UserInfos> loadAllUserInfos(){
        return mUserInfoDao.loadAll();
    }

    /**
     * 从本地数据库中删除全部好友信息
     */
    public  void deleteUserInfos() {

         mUserInfoDao.deleteAll();
    }

    public  void deleteUserInfo(UserInfos userInfo) {

        mUserInfoDao.delete(userInfo);
    }


    /**
     * 在本地数据库中更新好友信息
     * @param userInfos
     */
    public  void updateUserInfos(UserInfos userInfos) {
        // A row with this user id must already exist, since its setters are called directly on the
        // query result; unique() expects at most one row per id.
        UserInfos info = mUserInfoDao.queryBuilder().where(UserInfosDao.Properties.Userid.eq(userInfos.getUserid())).unique();
        info.setStatus(userInfos.getStatus());
        info.setUsername(userInfos.getUsername());
        info.setPortrait(userInfos.getPortrait());
        info.setUserid(userInfos.getUserid());
        info.setDepartName(userInfos.getDepartName());
        info.setUpdateDateLong(userInfos.getUpdateDateLong());
        info.setRealname(userInfos.getRealname());
        // Writes the loaded row back with the seven fields copied from the argument, so fields not
        // copied above keep their stored values.
        mUserInfoDao.update(info);
    }

    /**
     * 在本地数据库添加好友信息
     * @param userInfos
     */
    public  void insertOrReplaceUserInfos(UserInfos userInfos) {

        // A row with the same key is overwritten rather than duplicated.
        mUserInfoDao.insertOrReplace(userInfos);
    }


    /**
     * 在本地数据库添加好友信息
     * @param userInfo
     */
    public void insertOrReplaceUserInfo(io.rong.imlib.model.UserInfo userInfo, String status,long updateDateLong,String departName,String realname) {

        // Builds a fresh row from the RongIM model; fields not set below keep their defaults in
        // the new row.
        UserInfos friend = new UserInfos();

                friend.setStatus(status);
                friend.setUsername(userInfo.getName());
                // String.valueOf turns a null portrait Uri into the text "null", so the row then
                // holds that text rather than null.
                friend.setPortrait(String.valueOf(userInfo.getPortraitUri()));
                friend.setUserid(userInfo.getUserId());
                friend.setUpdateDateLong(updateDateLong);
                friend.setDepartName(departName);
                friend.setRealname(realname);

        mUserInfoDao.insertOrReplace(friend);
    }


    /**查询本地数据库中该用户ID是否为好友（状态为1、3或5）
     * @param userId
     * @return
     */
    public  boolean searcheUserInfosById(String userId) {

        if(userId==null){
            return false;
        }else{
            UserInfos info = mUserInfoDao.queryBuilder().where(UserInfosDao.Properties.Userid.eq(userId)).unique();
            // Only status "1", "3" or "5" counts as a friend; for example a stored row with status
            // "2" gives false, as does an id with no row.
            if (info == null || (!info.getStatus().equals("1")&&!info.getStatus().equals("3")&&!info.getStatus().equals("5"))) {
                return false;
            }else{
                //查询到，此用户为好友
                return true;
            }
        }

    }

    /**根据userId查询好友信息
     * @param userId
     * @return
     */
    public  UserInfos getUserInfosById(String userId) {

        if(userId==null){
            return null;
        }else{
            // Returns the stored row itself, or null when no row has this id.
            UserInfos info = mUserInfoDao.queryBuilder().where(UserInfosDao.Properties.Userid.eq(userId)).unique();
            if (info == null) {
                return null;
            } else {
                return info;
            }
        }

    }

    /**根据userId查询用户信息UserInfo
     * @param userId
     * @return
     */
    public  io.rong.imlib.model.UserInfo getUserInfoById(String userId) {

        if(userId==null){
            return null;
        }else{
            // No row gives null below.
            UserInfos info = mUserInfoDao.queryBuilder().where(UserInfosDao.Properties.Userid.eq(userId)).unique();
            //本地数据库没有查询到，返回null
            if (info == null&&RongContext.getInstance()!=null) {
                return null;
            } else {
                io.rong.imlib.model.UserInfo userInfo = null;
                // The display name is the real name when one is stored, otherwise the username;
                // for example realname "" with username "li" gives "li".
                if(TextUtils.isEmpty(info.getRealname())){
                    if(info.getPortrait()!=null) {
                        userInfo = new io.rong.imlib.model.UserInfo(info.getUserid(), info.getUsername(), Uri.parse(info.getPortrait()));
                    }else{
                        userInfo = new io.rong.imlib.model.UserInfo(info.getUserid(), info.getUsername(), null);
                    }
                    return userInfo;
                }else{
                    if(info.getPortrait()!=null) {
                        userInfo = new io.rong.imlib.model.UserInfo(info.getUserid(), info.getRealname(), Uri.parse(info.getPortrait()));
                    }else{
                        userInfo = new io.rong.imlib.model.UserInfo(info.getUserid(), info.getRealname(), null);
                    }
                    return userInfo;
                }

            }
        }

    }

    /**本地数据库  是否有userId
     * @param userId
     * @return true :有id（userId为null时也返回true）
     */
    public  boolean hasUserId(String userId) {

        // A null id is reported as present, so callers asking whether an id is missing get false
        // for null.
        if(userId==null){
            return true;
        }else{
            UserInfos info = mUserInfoDao.queryBuilder().where(UserInfosDao.Properties.Userid.eq(userId)).unique();
            if (info == null) {
                return false;
            }else{

                return true;
            }
        }

    }

    /**本地数据库  是否有GroupId
     * @param groupId
     * @return true :有id（groupId为null时也返回true）
     */
    public  boolean hasGroupId(String groupId) {

        if(groupId==null){
            return true;
        }else{
            // Same lookup as hasUserId, against the group table; a null id is again reported as
            // present.
            GroupInfo info = mGroupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).unique();
            if (info == null) {
                return false;
            }else{

                return true;
            }
        }

    }

    /**本地数据库  是否有GroupId
     * @param groupId
     * @return true :有id（groupId为null时也返回true）
     */
    public  boolean hasMyGroupId(String groupId) {

        if(groupId==null){
            return true;
        }else{
            // Same check against the user's own groups table, which is separate from the one
            // hasGroupId reads.
            MyGroupInfo info = mMyGroupInfoDao.queryBuilder().where(MyGroupInfoDao.Properties.GroupId.eq(groupId)).unique();
            if (info == null) {
                return false;
            }else{

                return true;
            }
        }

    }


    /**
     * Collects ids of status "1" rows only, so users with status "3" or "5", which
     * searcheUserInfosById accepts as friends, are not listed.
     */
    public List getFriendListId(){

        List<String> userInfoList = new ArrayList<String>();

        List <UserInfos>list=mUserInfoDao.queryBuilder().where(UserInfosDao.Properties.Status.eq("1")).list();

        if(list==null){
            return null;
        }else{
            for(int i=0;i<list.size();i++){
                userInfoList.add(list.get(i).getUserid());

            }
            return userInfoList;
        }


    }

    /**获取好友列表
     * @return
     */
    public ArrayList<io.rong.imlib.model.UserInfo> getFriendList() {

        List<io.rong.imlib.model.UserInfo> userInfoList=new ArrayList<io.rong.imlib.model.UserInfo>();

        // Only status "1" rows are listed; a row with no portrait gets a null Uri, as in getUserInfoById.
        List <UserInfos>list=mUserInfoDao.queryBuilder().where(UserInfosDao.Properties.Status.eq("1")).list();

        if(list==null){
            return null;
        }else{
            for(int i=0;i<list.size();i++){
                // Uses the username as the display name, unlike getUserInfoById, which prefers the
                // real name.
                io.rong.imlib.model.UserInfo userInfo = new io.rong.imlib.model.UserInfo(list.get(i).getUserid(),list.get(i).getUsername(), portraitUri(list.get(i)));
                userInfoList.add(userInfo);
            }

            return (ArrayList<io.rong.imlib.model.UserInfo>) userInfoList;
        }

    }


    /**根据userId查询用户信息UserInfo
     * @param ids
     * @return
     */
    public  ArrayList<io.rong.imlib.model.UserInfo> getUserInfoList(String[] ids) {

        List <io.rong.imlib.model.UserInfo>userInfoList = new ArrayList<io.rong.imlib.model.UserInfo>();
        List <UserInfos>list=new ArrayList<UserInfos>();

        // Rows are added to list in step with ids, so list.get(i) is the row for ids[i]; a
        // UserInfo is added only when getKey returns a key, so the result can be shorter than ids.
        for(int i=0;i<ids.length;i++){
            UserInfos userInfos=mUserInfoDao.queryBuilder().where(UserInfosDao.Properties.Userid.eq(ids[i])).unique();
            list.add(userInfos);
            if(mUserInfoDao.getKey(list.get(i))!=null){

                io.rong.imlib.model.UserInfo userInfo = new io.rong.imlib.model.UserInfo(list.get(i).getUserid(),list.get(i).getUsername(), portraitUri(list.get(i)));
                userInfoList.add(userInfo);
            }
        }
        if(list==null){
            return null;
        }else {

             return (ArrayList<io.rong.imlib.model.UserInfo>) userInfoList;
        }
    }

    /**根据userId查询用户信息UserInfo
     * @param ids
     * @return
     */
    public  ArrayList<io.rong.imlib.model.UserInfo> getUserInfoList(List ids) {

        List <io.rong.imlib.model.UserInfo>userInfoList = new ArrayList<io.rong.imlib.model.UserInfo>();
        List <UserInfos>list=new ArrayList<UserInfos>();

        for(int i=0;i<ids.size();i++){
            // Same rules as the array overload: index alignment with ids, the username as display
            // name, and a null Uri for a missing portrait.
            UserInfos userInfos=mUserInfoDao.queryBuilder().where(UserInfosDao.Properties.Userid.eq(ids.get(i))).unique();
            list.add(userInfos);
            if(mUserInfoDao.getKey(list.get(i))!=null){

                io.rong.imlib.model.UserInfo userInfo = new io.rong.imlib.model.UserInfo(list.get(i).getUserid(),list.get(i).getUsername(), portraitUri(list.get(i)));
                userInfoList.add(userInfo);
            }
        }
        if(list==null){
            return null;
        }else {

             return (ArrayList<io.rong.imlib.model.UserInfo>) userInfoList;
        }
    }


    /**
     * 从本地数据库加载所有组信息。
     */
    public  List<GroupInfo> loadAllGroups() {
        // Returns every stored group row, in the order the DAO gives.
        return mGroupInfoDao.loadAll();
    }

    /**
     * 从本地数据库中删除出组所有信息
     */
    public  void deleteGroups() {
        mGroupInfoDao.deleteAll();
    }

    /**
     * 向本地数据库中添加组信息
     * 更新组名称等信息。
     */
    public  void insertOrReplaceGroup(GroupInfo groupInfo) {
        // A group with the same key is overwritten; this is how renames reach the table.
        mGroupInfoDao.insertOrReplace(groupInfo);
    }

    /**
     * 向本地数据库中添加组信息
     * 更新组名称等信息。
     */
    public  void insertOrReplaceMyGroup(MyGroupInfo groupInfo) {
        // Writes to the user's own groups table, not the one insertOrReplaceGroup uses.
        mMyGroupInfoDao.insertOrReplace(groupInfo);
    }
    /**
     * 更新本地组数据。
     * @param groupInfos
     */
    public  void updateGroupInfo(GroupInfo groupInfos) {
        // The group row must already exist; only portrait, department name and group id are copied
        // before the update.
        GroupInfo info = mGroupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupInfos.getGroupId())).unique();
        info.setPortrait(groupInfos.getPortrait());
        info.setDepartmentName(groupInfos.getDepartmentName());
        info.setGroupId(groupInfos.getGroupId());
        mGroupInfoDao.update(info);
    }

    /**
     * 更新本地组数据。
     * @param groupInfos
     */
    public  void updateMyGroupInfo(MyGroupInfo groupInfos) {
        // Same as updateGroupInfo, but against the user's own groups table.
        MyGroupInfo info = mMyGroupInfoDao.queryBuilder().where(MyGroupInfoDao.Properties.GroupId.eq(groupInfos.getGroupId())).unique();
        info.setPortrait(groupInfos.getPortrait());
        info.setDepartmentName(groupInfos.getDepartmentName());
        info.setGroupId(groupInfos.getGroupId());
        mMyGroupInfoDao.update(info);
    }

    /**根据groupId查询组信息GroupInfo
     * @param groupId
     * @return
     */
    public  GroupInfo getGroupById(String groupId) {

        if(groupId==null){
            return null;
        }else{
            GroupInfo info = mGroupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).unique();
            if (info == null) {
                return null;
            } else {
                return info;
            }
        }

    }

    /**根据groupId查询组信息Group（不含头像）
     * @param groupId
     * @return
     */
    public  io.rong.imlib.model.Group getmGroupById(String groupId) {

        if(groupId==null){
            return null;
        }else{
           GroupInfo info = mGroupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).unique();
            if (info == null) {
                return null;
            } else {
                io.rong.imlib.model.Group groupUserInfo = null;
                    // The department name becomes the group's display name and the portrait is
                    // always null.
                    groupUserInfo = new io.rong.imlib.model.Group(info.getGroupId(), info.getDepartmentName(),null);

                return groupUserInfo;
            }
        }

    }

    public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
        return mLastLocationCallback;
    }

    /**
     * Replaces any earlier callback; the getter returns null until this is called.
     */
    public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback locationCallback) {
        this.mLastLocationCallback = locationCallback;
    }

    /** The stored portrait as a Uri, or null for a friend stored without one. */
    private static Uri portraitUri(UserInfos userInfos) {
        return userInfos.getPortrait() == null ? null : Uri.parse(userInfos.getPortrait());
    }

}
