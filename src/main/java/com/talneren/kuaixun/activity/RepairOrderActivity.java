/*
 * Collects and submits a repair work order. onCreate calls initView first so the project request's
 * callback finds the spinner, and initDatePicker before initTimePicker because the time picker
 * reads the calendar created there. The project names arrive from the server, fill the spinner,
 * and only then is the form made visible. The start and end fields share one date dialog and one
 * time dialog: isEndTimeClicked records which field they write to, and dismissing the date dialog
 * opens the time dialog. commitInfo checks the required fields, posts the form behind a progress
 * dialog, and on success shows a dialog whose button finishes the activity.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.RequestResponseEntity;
import com.talneren.kuaixun.entity.WorkOrderProjectEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RepairOrderActivity extends Activity implements View.OnClickListener {

    private Button commit;
    private Spinner mSpinner;
    private EditText department, category, permission, endTime, startTime, phone, detail;
    private LinearLayout llRepairOrder, llBack;
    private ProgressDialog mProgressDialog;
    /**
     * Parsed project list; the spinner's positions index its entity list in the same order.
     */
    private WorkOrderProjectEntity entity;
    /**
     * Name of the selected project; null until the spinner reports a selection, which commitInfo
     * then rejects.
     */
    private String selProject;
    private TimePickerDialog mTimePickerDialog;
    /**
     * Set to the current time once; it gives both pickers their initial date and time.
     */
    private Calendar calendar;
    private DatePickerDialog mDatePickerDialog;
    /**
     * Chooses the target field for both shared pickers; set in onClick just before the date dialog
     * opens.
     */
    private boolean isEndTimeClicked;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_order);
        StatusBarUtils.setTranslucentStatus(this, true);
        initView();
        getData();
        initDatePicker();
        initTimePicker();
    }

    private void initView() {
        commit = (Button) findViewById(R.id.btn_commit);
        mSpinner = (Spinner) findViewById(R.id.sp_project);
        department = (EditText) findViewById(R.id.et_department);
        category = (EditText) findViewById(R.id.et_category);
        permission = (EditText) findViewById(R.id.et_permission);
        phone = (EditText) findViewById(R.id.et_phone);
        detail = (EditText) findViewById(R.id.et_detail);
        startTime = (EditText) findViewById(R.id.et_start_time);
        endTime = (EditText) findViewById(R.id.et_end_time);
        llRepairOrder = (LinearLayout) findViewById(R.id.ll_repair_order);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        mProgressDialog = new ProgressDialog(this);
        // TYPE_NULL keeps the soft keyboard away, so these two fields are filled only by the
        // pickers.
        startTime.setInputType(InputType.TYPE_NULL);
        endTime.setInputType(InputType.TYPE_NULL);
        commit.setOnClickListener(this);
        startTime.setOnClickListener(this);
        llBack.setOnClickListener(this);
        endTime.setOnClickListener(this);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner adapter was built from the same list in the same order, so position
                // maps straight to a project.
                selProject = entity.getEntity().get(position).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        initDialog();
    }

    private void initDialog() {
        // Built once up front and shown only after a successful submission; its button closes both
        // the dialog and the activity.
        dialog = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.repair_order_dialog))
                .setTitle("提交成功")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create();
    }

    private void initDatePicker() {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        mDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                StringBuffer buffer = new StringBuffer();
                // monthOfYear is zero-based, hence the +1; month 2 and day 5 give "-3-5" with no
                // zero padding.
                buffer.append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth);
                if (isEndTimeClicked)
                    endTime.setText(buffer.toString());
                else
                    startTime.setText(buffer.toString());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        // Once a date is chosen, continue with the time for the same field
        mDatePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The time dialog opens only when the active field holds text, so cancelling the
                // date on an empty field ends the flow there.
                if (isEndTimeClicked && !TextUtils.isEmpty(endTime.getText().toString()))
                    mTimePickerDialog.show();
                else if (!isEndTimeClicked && !TextUtils.isEmpty(startTime.getText().toString()))
                    mTimePickerDialog.show();

            }
        });
    }

    private void initTimePicker() {
        mTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                StringBuffer buffer = new StringBuffer();
                // Hour 9 and minute 5 give " 9:5:00"; the leading space separates it from the
                // date.
                buffer.append(" ").append(hourOfDay).append(":").append(minute).append(":00");
                if (isEndTimeClicked) {
                    // Splitting on the space keeps only the date, so picking a new time replaces
                    // the old one instead of appending to it.
                    String[] s = endTime.getText().toString().split(" ");
                    endTime.setText(s[0] + buffer);
                } else {
                    String[] s = startTime.getText().toString().split(" ");
                    startTime.setText(s[0] + buffer);
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        mTimePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the time clears the whole field, including the date just chosen, so a
                // field holds either nothing or a date with a time.
                if (isEndTimeClicked)
                    endTime.setText("");
                else
                    startTime.setText("");
            }
        });
    }

    private void getData() {
        // No body parameters are needed; the path starts with a slash and is appended directly to
        // HOST.
        MyHttpUtils2.send(this, Address.HOST + "/webapp/getWorkOrderProjectList", null, new MyResponse() {
            @Override
            public void onSuccessful(String result) {
                entity = JsonUtil.jsonToObj(result, WorkOrderProjectEntity.class);
                // The spinner is filled and the form shown only when the response reports success.
                if (entity.isSuccess()) {
                    List<String> data = new ArrayList<>();
                    for (WorkOrderProjectEntity.EntityBean bean : entity.getEntity())
                        data.add(bean.getName());
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(RepairOrderActivity.this, android.R.layout.simple_spinner_item, data);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mSpinner.setAdapter(adapter);
                    llRepairOrder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(String exception) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_commit:
                commitInfo();
                break;
            case R.id.et_end_time:
                isEndTimeClicked = true;
                mDatePickerDialog.show();
                break;
            case R.id.et_start_time:
                isEndTimeClicked = false;
                mDatePickerDialog.show();
                break;
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void commitInfo() {
        // Phone, department and project are checked in that order and only the first missing one
        // is reported; the times, category and details may be sent empty.
        if (TextUtils.isEmpty(phone.getText().toString()))
            ShowUtils.showMsg(this, "请填写联系电话");
        else if (TextUtils.isEmpty(department.getText().toString()))
            ShowUtils.showMsg(this, "请填写发起部门");
        else if (TextUtils.isEmpty(selProject))
            ShowUtils.showMsg(this, "请选择项目");
        else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
            params.addBodyParameter("projectName", selProject);
            params.addBodyParameter("startTime", startTime.getText().toString());
            params.addBodyParameter("endTime", endTime.getText().toString());
            // The category field is sent as subjectName and the department field as
            // departmentName.
            params.addBodyParameter("subjectName", category.getText().toString());
            params.addBodyParameter("departmentName", department.getText().toString());
            params.addBodyParameter("describe", detail.getText().toString());
            params.addBodyParameter("userPhone", phone.getText().toString());
            // The progress dialog is shown before sending and closed in both the success and the
            // failure callback.
            Constant.showProgressDialog(mProgressDialog);
            MyHttpUtils2.send(this, Address.HOST + "/webapp/addWorkOrder", params, new MyResponse() {
                @Override
                public void onSuccessful(String result) {
                    Constant.exitProgressDialog(mProgressDialog);
                    RequestResponseEntity entity = JsonUtil.getJsonData(result, RequestResponseEntity.class);
                    // A rejected submission shows the server's message and keeps the form for
                    // another try.
                    if (entity.isSuccess()) {
                        dialog.show();
                    } else
                        ShowUtils.showMsg(RepairOrderActivity.this, entity.getMessage());
                }

                @Override
                public void onFailed(String exception) {
                    Constant.exitProgressDialog(mProgressDialog);
                    // The failure text from the HTTP helper is shown to the user as is.
                    ShowUtils.showMsg(RepairOrderActivity.this, exception);
                }
            });
        }
    }
}
