/*
 * Searches users by name, both from the search button and on each edit of the name field, and
 * sends a friend request with a typed message to a tapped result. The search and the friend
 * request follow the same steps: a network check, the shared progress dialog, a posted request
 * whose handler is kept in a field, and a callback that closes the dialog and shows the result.
 * Results live in dataList, which the adapter, each search reply and the friend request share.
 * addFriend looks up the target user by the row position captured when the row was tapped.
 */
package com.talneren.kuaixun.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.SearchUserAdapter;
import com.talneren.kuaixun.entity.ResponseMsgEntity;
import com.talneren.kuaixun.entity.UserInfoEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.HttpManager;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchUserFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText user;
    private Button search;
    private ListView userList;
    private TextView hint;

    /**
     * One dialog serves both the search and the friend request; it is built in onCreateView once a
     * context exists.
     */
    private ProgressDialog progressDialog;
    /**
     * searchHandler tracks the user search and addFriendHandler the friend request; the dialog cancel
     * aborts both.
     */
    private HttpHandler searchHandler;
    private HttpHandler addFriendHandler;

    private SearchUserAdapter adapter;
    /**
     * Built once and handed to the adapter; search replies refill it in place, and addFriend reads
     * a user id from it by position.
     */
    private List<UserInfoEntity.EntityBean> dataList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_user, null);

        search = (Button) view.findViewById(R.id.btn_user_search);
        user = (EditText) view.findViewById(R.id.et_user_name);
        userList = (ListView) view.findViewById(R.id.lv_user);
        hint = (TextView) view.findViewById(R.id.tv_no_user_hint);

        // Built here rather than in field initialisers because getContext() only returns a context
        // once the fragment is attached.
        progressDialog = new ProgressDialog(getContext());
        dataList = new ArrayList<>();
        adapter = new SearchUserAdapter(getContext(), dataList);
        userList.setAdapter(adapter);

        event();

        return view;
    }

    private void event() {
        search.setOnClickListener(this);
        userList.setOnItemClickListener(this);

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (searchHandler != null) {
                    searchHandler.cancel();
                }
                if (addFriendHandler != null) {
                    addFriendHandler.cancel();
                }
            }
        });

        // Searches while the user types: afterTextChanged runs after each change to the field,
        // including deletions and pastes.
        user.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every non-empty edit fires a new search, and each one replaces searchHandler, so only
            // the newest is cancellable; earlier requests may still complete and overwrite the
            // list out of order.
            @Override
            public void afterTextChanged(Editable s) {
                String userName = user.getText().toString();
                // Clearing the field sends nothing and shows no message, unlike the button, and
                // the last results stay on screen.
                if(!TextUtils.isEmpty(userName)){
                    searchUser(userName);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_user_search:
                String userName = user.getText().toString();
                // Unlike the text watcher, the button warns when the field is empty.
                if (TextUtils.isEmpty(userName)) {
                    ShowUtils.showMsg(getContext(), "用户名不能为空");
                } else {
                    searchUser(userName);
                }
                break;

            default:
                break;
        }
    }

    private void searchUser(String userName) {
        // Without a network only a message appears, with no dialog and no request; while typing,
        // this message comes again for each edit.
        if (!HttpManager.isNetworkAvailable(getContext())) {
            ShowUtils.showMsg(getContext(), "请检测网络状态");
            return;
        }
        Constant.showProgressDialog(progressDialog);

        RequestParams params = new RequestParams();
        params.addBodyParameter("userName", userName);

        searchHandler = MyHttpUtils2.send(getContext(), Address.HOST + "/webapp/rongcloud/findfriend", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                // The dialog is closed first on both outcomes of the reply.
                Constant.exitProgressDialog(progressDialog);

                UserInfoEntity userInfoEntity = JsonUtil.getJsonData(response, UserInfoEntity.class);
                // A reply with success false leaves the list untouched and shows the server's
                // message.
                if (userInfoEntity.isSuccess()) {
                    if (userInfoEntity.getEntity().size() > 0) {
                        // Refilling in place keeps dataList the same object that the adapter and
                        // addFriend read. Example: a reply with 2 users makes positions 0 and 1
                        // valid for onItemClick.
                        dataList.clear();
                        dataList.addAll(userInfoEntity.getEntity());
                        adapter.replaceAll(dataList);

                        userList.setVisibility(View.VISIBLE);
                        hint.setVisibility(View.GONE);
                    } else {
                        // No matches hides the list but keeps dataList, so the old rows remain in
                        // the adapter behind the hint.
                        userList.setVisibility(View.GONE);
                        hint.setVisibility(View.VISIBLE);
                    }
                } else {
                    ShowUtils.showMsg(getContext(), userInfoEntity.getMessage());
                }
            }

            @Override
            public void onFailed(String exception) {
                Constant.exitProgressDialog(progressDialog);
                ShowUtils.showMsg(getContext(), exception);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Tapping a row opens a dialog with a text field for the request message; nothing is sent
        // until the positive button is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit, null);
        builder.setView(dialogView);

        final EditText editText = (EditText) dialogView.findViewById(R.id.et_search);
        builder.setPositiveButton("加为好友", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The message is read when the button is pressed and may be empty; position is the
                // one captured at tap time, which is why it is final.
                addFriend(editText.getText().toString(), position);
            }
        });
        // The negative button needs no action because the dialog dismisses itself.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Sends a friend request from the stored current user to the user at position in dataList,
     * carrying the typed message.
     */
    private void addFriend(String message, int position) {
        if (!HttpManager.isNetworkAvailable(getContext())) {
            ShowUtils.showMsg(getContext(), "请检测网络状态");
            return;
        }
        Constant.showProgressDialog(progressDialog);

        RequestParams params = new RequestParams();
        // The sender id comes from the saved user id preference and the receiver id from the
        // tapped row; both are sent as decimal strings.
        params.addBodyParameter("fromUserId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
        params.addBodyParameter("toUserId", String.valueOf(dataList.get(position).getUserId()));
        params.addBodyParameter("message", message);

        addFriendHandler = MyHttpUtils2.send(getContext(), Address.HOST + "webapp/rongcloud/addfriend", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                Constant.exitProgressDialog(progressDialog);

                ResponseMsgEntity responseMsgEntity = JsonUtil.getJsonData(response, ResponseMsgEntity.class);
                // Both branches show the server's message, so success and refusal differ only in
                // the text the server returns.
                if (responseMsgEntity.isSuccess()) {
                    ShowUtils.showMsg(getContext(), responseMsgEntity.getMessage());
                } else {
                    ShowUtils.showMsg(getContext(), responseMsgEntity.getMessage());
                }
            }

            @Override
            public void onFailed(String exception) {
                // A failed request closes the dialog and shows the exception text.
                Constant.exitProgressDialog(progressDialog);
                ShowUtils.showMsg(getContext(), exception);
            }
        });
    }

}
