/*
 * Lets the user search groups by department name and open one from the results. A tap on the
 * search button checks the text and the network, shows the progress dialog and posts the name to
 * the find-group endpoint. The reply callback closes the dialog and either refills dataList and
 * the adapter or swaps the list for the no-result hint. dataList is shared by the reply handler
 * and the item click, so a row position maps to an entry of the latest non-empty result.
 * searchHandler keeps the pending request so the dialog's cancel and onDestroy can abort it.
 */
package com.talneren.kuaixun.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.talneren.kuaixun.activity.GroupUserListActivity;
import com.talneren.kuaixun.adapter.SearchGroupAdapter;
import com.talneren.kuaixun.entity.GroupInfoEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.HttpManager;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchDepartmentFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button search;
    private EditText department;
    private ListView groupList;
    private TextView hint;

    /**
     * Built in onCreateView and shown while a search runs; event() gives it a cancel listener.
     */
    private ProgressDialog progressDialog;
    /**
     * Null until the first search, and it stays set after the request ends.
     */
    private HttpHandler searchHandler;

    /**
     * The same list object the adapter was built with; onItemClick reads it by position, so it has
     * to stay in step with what the adapter shows.
     */
    private List<GroupInfoEntity.EntityBean> dataList;
    private SearchGroupAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_department, null);

        search = (Button) view.findViewById(R.id.btn_department_search);
        department = (EditText) view.findViewById(R.id.et_department_name);
        groupList = (ListView) view.findViewById(R.id.lv_group);
        hint = (TextView) view.findViewById(R.id.tv_no_department_hint);

        // The dialog, list and adapter are built here rather than in field initialisers because
        // getContext() only returns a context once the fragment is attached.
        progressDialog = new ProgressDialog(getContext());
        dataList = new ArrayList<>();
        adapter = new SearchGroupAdapter(getContext(), dataList);
        groupList.setAdapter(adapter);

        // Listeners are set only after every view and the dialog exist, since event() dereferences
        // them.
        event();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Aborts the latest search if it is still pending when the fragment is destroyed.
        if (searchHandler != null) {
            searchHandler.cancel();
        }
    }

    private void event() {
        search.setOnClickListener(this);
        groupList.setOnItemClickListener(this);

        // Backing out of the progress dialog aborts the pending search instead of leaving it to
        // finish.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (searchHandler != null) {
                    searchHandler.cancel();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_department_search:
                String departName = department.getText().toString();
                // Empty text is rejected with a message before any network check; text of only
                // spaces is not empty and is sent as typed.
                if (TextUtils.isEmpty(departName)) {
                    ShowUtils.showMsg(getContext(), "部门名不能为空");
                    return;
                }
                searchDepartName(departName);
                break;

            default:
                break;
        }
    }

    private void searchDepartName(String departName) {
        // Without a network only a message is shown; no dialog opens and no request is sent.
        if (!HttpManager.isNetworkAvailable(getContext())) {
            ShowUtils.showMsg(getContext(), "请检测网络状态");
            return;
        }
        Constant.showProgressDialog(progressDialog);

        RequestParams params = new RequestParams();
        params.addBodyParameter("departName", departName);

        // Each search overwrites searchHandler, so only the latest request can be cancelled from
        // the dialog or onDestroy.
        searchHandler = MyHttpUtils2.send(getContext(), Address.HOST + "/webapp/rongcloud/findGroup", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                // The dialog is closed first on both outcomes, so it does not stay up after a
                // reply.
                Constant.exitProgressDialog(progressDialog);

                GroupInfoEntity groupInfoEntity = JsonUtil.getJsonData(response, GroupInfoEntity.class);
                // A reply with success false keeps the current list and visibility and only shows
                // the server's message.
                if (groupInfoEntity.isSuccess()) {
                    if (groupInfoEntity.getEntity().size() > 0) {
                        // Clear then addAll keeps the same list object for the adapter and
                        // onItemClick. Example: a reply with 3 groups leaves exactly those 3 in
                        // dataList, at positions 0 to 2.
                        dataList.clear();
                        dataList.addAll(groupInfoEntity.getEntity());
                        adapter.replaceAll(dataList);

                        groupList.setVisibility(View.VISIBLE);
                        hint.setVisibility(View.GONE);
                    } else {
                        // An empty result hides the list without clearing dataList, so the earlier
                        // rows stay in the adapter behind the hint.
                        groupList.setVisibility(View.GONE);
                        hint.setVisibility(View.VISIBLE);
                    }
                } else {
                    ShowUtils.showMsg(getContext(), groupInfoEntity.getMessage());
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), GroupUserListActivity.class);
        // The tapped row's id and department name go to the group user list screen as the extras
        // "id" and "name".
        intent.putExtra("id", dataList.get(position).getId());
        intent.putExtra("name", dataList.get(position).getDepartmentName());
        startActivity(intent);
    }

}
