/*
 * Fetches the template tree for one modality from the server and shows it as a tree list. onCreate
 * reads the user and an optional modality extra, then loadTemplates opens a progress dialog and
 * asks ApiClient for templates. dataCallback closes the dialog and acts on the result code. On
 * success the same Data JSON is parsed into TreeBean and TmplateTreeBen lists, and the TreeBean
 * list feeds the adapter; permission, empty and server errors toast the message and close the
 * screen.
 */
package com.nortavio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.nortavio.AppContext;
import com.nortavio.R;
import com.nortavio.adapter.TreeListAdapter;
import com.nortavio.api.ApiClient;
import com.nortavio.api.HistoryCallback;
import com.nortavio.base.BaseActivity;
import com.nortavio.bean.ResultInfo;
import com.nortavio.bean.TemplateBen;
import com.nortavio.bean.TmplateTreeBen;
import com.nortavio.bean.TreeBean;
import com.nortavio.bean.UserInfo;
import com.nortavio.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 模版页面
 */
public class TemplateActivity extends BaseActivity {

    private final String tag = "TemplateActivity";
    private Toolbar toolbar;

    ListView listView;
    UserInfo userInfo;

    /**
     * Both lists are replaced, not appended to, on each successful response.
     */
    List<TreeBean> treeList = new ArrayList<>();
    List<TmplateTreeBen> tmplateTreeList = new ArrayList<>();
    List<TemplateBen> templateList = new ArrayList<>();

    TreeListAdapter<TreeBean> adapter;

    /**
     * onCreate replaces this with the "modality" extra when one is given.
     */
    String modality = "MR"; //默认MR

    private final int requestCode = 203;

    LoadingDialog loadingDialog = new TemplateLoadingDialog(this);

    /**
     * 显示进度并加载模版数据
     */
    private void loadTemplates() {
        // In this class the dialog opened here is closed only by the dismiss call in dataCallback.
        showProgressDialog();
        updateMessage("\u6570\u636e\u52a0\u8f7d\u4e2d...");
        //获取模版服务器数据
        ApiClient.getTemplates(tag, modality, userInfo, dataCallback);
    }

    private HistoryCallback dataCallback = new HistoryCallback() {
        @Override
        public void handleMessage(Message msg) {
            ResultInfo resultInfo = (ResultInfo) msg.obj;
            // Dismissed before the result is checked, so the dialog closes even when resultInfo is
            // null. A null result then leaves the list unchanged and shows no toast.
            dismiss();

            if (resultInfo != null)
                switch (what(resultInfo, TemplateActivity.this)) {
                    case 0://成功
                        // Data is parsed twice: into TreeBean for display, and into
                        // TmplateTreeBen, which is kept in its own field.
                        treeList = JSON.parseArray(resultInfo.Data, TreeBean.class);

                        tmplateTreeList = JSON.parseArray(resultInfo.Data, TmplateTreeBen.class);

                        // A null parse result is swapped for an empty list so the adapter never
                        // receives null.
                        if (treeList == null)
                            treeList = new ArrayList<>();
                        if (tmplateTreeList == null)
                            tmplateTreeList = new ArrayList<>();

                        // The adapter is built on the first reply and reused after that through
                        // setData and notifyDataSetChanged, so the ListView keeps one adapter.
                        if (adapter == null) {
                            adapter = new TreeListAdapter<TreeBean>(TemplateActivity.this, treeList);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setData(treeList);
                            adapter.notifyDataSetChanged();
                        }

                        break;
                    // Codes 1 to 3 each show the server message and close the screen.
                    case 1://无此权限
                        AppContext.showToast(resultInfo.Message);
                        finish();
                        break;
                    case 2://信息为空
                        AppContext.showToast(resultInfo.Message);
                        finish();
                        break;
                    case 3://服务器错误
                        AppContext.showToast(resultInfo.Message);
                        finish();
                        break;
                    // Code 4 shows nothing and keeps the screen open; any code outside 0 to 4
                    // shows the generic request failure toast.
                    case 4://请求出错
                        break;
                    default:
                        AppContext.showToastRes(R.string.request_fail);
                        break;
                }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);

        toolbar= (Toolbar) findViewById(R.id.tb_title);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.actionbar_back_icon);

        listView = (ListView) findViewById(R.id.lv_template);
        userInfo = AppContext.loadUserInfo();
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("modality") != null) {
            // Overwrites the "MR" default only when the extra is given.
            modality = intent.getStringExtra("modality");
        }

        // Called last, after userInfo and modality are set, because the request sends both.
        loadTemplates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // The toolbar back arrow closes the screen; other items go to the superclass, whose
            // result is returned.
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
