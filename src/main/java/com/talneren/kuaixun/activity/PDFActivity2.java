/*
 * Downloads a PDF named by the pdfUrl extra into a fixed folder on external storage and shows it
 * in a PDFView with swipe paging and a page toast. Writing needs WRITE_EXTERNAL_STORAGE. If that
 * is already granted, the download starts in onCreate; otherwise it starts from
 * onRequestPermissionsResult with the same callback logic. The download folder is deleted once the
 * document has loaded, when a download fails, and again in onDestroy, so the file is not kept.
 * Separately from the download, onCreate posts one view count for the course and point ids.
 */
package com.talneren.kuaixun.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.SystemBarTintManager;

import java.io.File;

public class PDFActivity2 extends Activity {
    private String pdfUrl;
    /**
     * Read from the intent with -1 as the fallback and sent as text by addPDFNum, together with
     * videoId.
     */
    private int courseId;
    private int videoId;
    // sd卡的根目录
    private String rootFile = Environment.getExternalStorageDirectory().getPath();
    // pdf的目录
    private String pdf_mulu = rootFile + "/netsky/PDF/";
    private PDFView pdfView;
    private ProgressBar progressbar;
    /**
     * Full download address, built from pdfUrl as received, before that field is cut down to a
     * local file name.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);// 使用颜色管理
            tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
        }

        DemoApplication.app.addStack(this);
        pdfView = (PDFView) findViewById(R.id.pdfview);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        pdfUrl = getIntent().getStringExtra("pdfUrl");
        courseId = getIntent().getIntExtra("courseId", -1);
        videoId = getIntent().getIntExtra("videoId", -1);
        // Order matters here: url uses the path as received, and the next line overwrites pdfUrl
        // with the local name.
        url = Address.IMAGE_NET + pdfUrl;
        // Drops the first character and the last four, e.g. "/a/b.pdf" becomes "a/b" and the file
        // is saved as pdf_mulu + "a/b". substring needs pdfUrl to have at least five characters.
        pdfUrl = pdfUrl.substring(1, pdfUrl.length() - 4);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (write != PackageManager.PERMISSION_GRANTED) {
            // Request code 2 is the one doNext checks. The answer arrives later in
            // onRequestPermissionsResult, and this branch starts no download itself.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            if (pdfUrl != null) {
                HttpUtils httpUtils = new HttpUtils();
                // Saves to the trimmed name under pdf_mulu. On failure the callbacks hide the bar
                // and clean up; on success they hand the file to the viewer.
                httpUtils.download(url, pdf_mulu + pdfUrl, true, true, new RequestCallBack<File>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        System.out.println(arg1);
                        progressbar.setVisibility(View.GONE);
                        // Removes the whole PDF folder, not just this file, so no partial download
                        // is left behind.
                        deleteDir(pdf_mulu);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> arg0) {
                        progressbar.setVisibility(View.GONE);
                        File file = arg0.result;
                        pdfView.fromFile(file)
                                .defaultPage(1)
                                .enableSwipe(true)
                                .onLoad(new OnLoadCompleteListener() {
                                    @Override
                                    public void loadComplete(int nbPages) {
                                        // Once the viewer reports the page count, the folder is
                                        // deleted, so every visit downloads the file again.
                                        deleteDir(pdf_mulu);
                                    }
                                })
                                .onPageChange(new OnPageChangeListener() {
                                    @Override
                                    public void onPageChanged(int page, int pageCount) {
                                        // Shows a toast on every page change, e.g. "第3/12页" for
                                        // arguments 3 and 12.
                                        ShowUtils.showMsg(PDFActivity2.this, "第" + page + "/" + pageCount + "页");
                                    }
                                })
                                .load();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        progressbar.setVisibility(View.VISIBLE);
                        // Byte counts are cast to int and used directly as max and progress. With
                        // a total of 2,000,000 and a current of 500,000, the bar stands at a
                        // quarter.
                        int thisTotal = (int) total;
                        int thisCurrent = (int) current;
                        progressbar.setMax(thisTotal);
                        progressbar.setProgress(thisCurrent);
                        super.onLoading(total, current, isUploading);
                    }
                });
            }
        }
        //添加PDF播放次数
        addPDFNum();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == 2) {
            // An empty grantResults array or a denial starts no download.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pdfUrl != null) {
                    HttpUtils httpUtils = new HttpUtils();
                    // Same download and viewer setup as in onCreate, run here because the
                    // permission has just been granted.
                    httpUtils.download(url, pdf_mulu + pdfUrl, true, true, new RequestCallBack<File>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            System.out.println(arg1);
                            progressbar.setVisibility(View.GONE);
                            deleteDir(pdf_mulu);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> arg0) {
                            progressbar.setVisibility(View.GONE);
                            File file = arg0.result;
                            pdfView.fromFile(file)
                                    .defaultPage(1)
                                    .enableSwipe(true)
                                    .onLoad(new OnLoadCompleteListener() {
                                        @Override
                                        public void loadComplete(int nbPages) {
                                            deleteDir(pdf_mulu);
                                        }
                                    })
                                    .onPageChange(new OnPageChangeListener() {
                                        @Override
                                        public void onPageChanged(int page, int pageCount) {
                                            ShowUtils.showMsg(PDFActivity2.this, "第" + page + "/" + pageCount + "页");
                                        }
                                    })
                                    .load();
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            progressbar.setVisibility(View.VISIBLE);
                            int thisTotal = (int) total;
                            int thisCurrent = (int) current;
                            progressbar.setMax(thisTotal);
                            progressbar.setProgress(thisCurrent);
                            super.onLoading(total, current, isUploading);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing here also covers leaving the screen while a download or load is still under
        // way.
        deleteDir(pdf_mulu);
        DemoApplication.app.removeStack(this);
        super.onDestroy();
    }

    /**
     * 添加课程阅读次数
     */
    public void addPDFNum() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("courseId", "" + courseId);
        params.addBodyParameter("kpointId", "" + videoId);
        params.addBodyParameter("userId", "" + SharePrefUtil.getInt(Address.USER_ID));
        // Both callbacks are empty, so neither the reply nor a failed count reaches the user.
        MyHttpUtils2.send(this, Address.HOST + "webapp/couser/playertimes", params,
                new MyResponse() {
                    @Override
                    public void onSuccessful(String responseInfo) {

                    }

                    @Override
                    public void onFailed(String error) {

                    }
                });
    }

    /**
     * Works depth-first: files are deleted first, subfolders are emptied by recursion, then the
     * folder itself goes. A missing path or a plain file returns at once.
     */
    private void deleteDir(String path) {
        File dir = new File(path);
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDir(file.getPath()); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    @SuppressLint("InlinedApi")
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
