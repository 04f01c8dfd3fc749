/*
 * Hosts the image viewer screen: a tool bar of check boxes, a horizontal strip of series
 * thumbnails, and one or two ViewerImageFragment panes. Android calls onCreate, onCreateView and
 * onActivityCreated in that order, and the code depends on it. The series list and user info read
 * in onCreate are needed to size the views, and the adapter built in setupThumbnails must exist
 * before listeners are bound. Tool clicks either switch the activity's image mode or go through
 * dispatchAction to the pane that activePane names, and a thumbnail choice loads its series into
 * that same pane. Layout and dialog choices are handed to listener objects that hold this
 * fragment.
 */
package com.nortavio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;

import com.nortavio.AppContext;
import com.nortavio.R;
import com.nortavio.activity.PatientImageActivity;
import com.nortavio.adapter.OnSeriesSelectListener;
import com.nortavio.adapter.ViewerRVAdapter;
import com.nortavio.api.ApiClient;
import com.nortavio.bean.SeriesListBen;
import com.nortavio.bean.UserInfo;
import com.nortavio.util.DisplayUtil;
import com.nortavio.util.ImageMode;
import com.nortavio.util.PageMode;

import java.util.ArrayList;

/**
 * 图像浏览界面
 */
public class IpdViewerFragment extends Fragment implements View.OnClickListener, OnSeriesSelectListener {

    /**
     * This button and the zoom, translation and magnifier buttons below behave as one exclusive
     * group in onClick, and uncheckToolButtons clears all four.
     */
    private AppCompatCheckBox btnWlwc;              //窗宽窗位
    private AppCompatCheckBox btnZoom;              //图像缩放
    private AppCompatCheckBox btnTranslation;       //平移图像
    private AppCompatCheckBox btnMagnifier;         //放大镜
    /**
     * Its own checked state decides whether onClick sends command 4 or command 5.
     */
    private AppCompatCheckBox btnPlay;              //播放
    private AppCompatCheckBox btnReset;             //重置
    private AppCompatCheckBox btnInvert;            //图像反相
    private AppCompatCheckBox btnRotation;          //图像旋转
    private AppCompatCheckBox btnWindowLayout;      //窗口布局
    private AppCompatCheckBox btnImageLayout;       //图像布局
    private AppCompatCheckBox btnLocation;          //图像定位
    private AppCompatCheckBox btnCustomWlwc;        //自定义窗宽窗位
    /**
     * Its height is set in bindViews from the thumbnail width, and setupThumbnails scrolls it to
     * selectedIndex.
     */
    RecyclerView recyclerView;                      //序列栏
    /**
     * Made visible only when showLayout enters mode 1, which fills the frames fl_2x1_1 and
     * fl_2x1_2.
     */
    ViewStub viewStub;                              //2X1布局

    /**
     * Both sizes are computed once in bindViews and passed to each new pane; in mode 1 each pane
     * gets half the height.
     */
    private int imageWidth;                         //影像宽度
    private int imageHeight;                        //影像高度

    FragmentManager fragmentManager;                //管理Fragment

    ViewerRVAdapter thumbAdapter;                   //序列适配器
    ArrayList<SeriesListBen> seriesList;            //Series序列List
    /**
     * Index into seriesList; it starts from the activity's current index and onItemChoice updates
     * it, so a later showLayout opens the last chosen series.
     */
    int selectedIndex;                              //选中的序列索引

    private UserInfo userInfo;                      //用户信息

    /**
     * showLayout treats 0 as 1x1 and 1 as 2x1. It is also the preselected row of the window layout
     * dialog, so the layout string array must follow the same order.
     */
    int layoutMode = 0;                             //布局模式

    /**
     * initFragments sets it to 0; forwardWindowLevel, dispatchAction and onItemChoice all read it
     * to pick a pane.
     */
    int activePane = 0;                             //当前激活面板(0: 都没有激活 1:左面板激活 2:右面板激活)

    ViewerImageFragment leftFragment;               //左图(或2x1中上面板)

    ViewerImageFragment rightFragment;              //右图(或2x1中下面板)

    /**
     * One instance is shared by both panes through setCallback in showLayout.
     */
    private ImageCallback imageCallback = new ImageCallbackImpl(this);

    /**
     * Upper bound shown in the location dialog; while it is 0 the dialog is refused with a toast.
     * This class only reads it.
     */
    int maxLocation = 0;

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // Must run after setupThumbnails, because thumbAdapter is created there and would still be
        // null before.
        btnWlwc.setOnClickListener(this);
        btnZoom.setOnClickListener(this);
        btnTranslation.setOnClickListener(this);
        btnMagnifier.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnInvert.setOnClickListener(this);
        btnRotation.setOnClickListener(this);
        btnWindowLayout.setOnClickListener(this);
        btnImageLayout.setOnClickListener(this);
        btnLocation.setOnClickListener(this);
        btnCustomWlwc.setOnClickListener(this);
        thumbAdapter.setItemClickListener(this);
    }

    /**
     * 转发至当前激活面板
     */
    void forwardWindowLevel(int windowWidth, int windowLevel) {
        // With activePane 0 the values are dropped and only a toast appears. A null pane for 1 or
        // 2 is skipped without any message.
        switch (activePane) {
            case 1:
                if (leftFragment != null) {
                    leftFragment.setWindowLevel(windowWidth, windowLevel);
                }
                break;
            case 2:
                if (rightFragment != null) {
                    rightFragment.setWindowLevel(windowWidth, windowLevel);
                }
                break;
            default:
                AppContext.showToastRes(R.string.viewer_qxzck);
                break;
        }
    }

    /**
     * 绑定UI中的控件
     */
    private void bindViews(View view) {
        btnWlwc = (AppCompatCheckBox) view.findViewById(R.id.btn_wlwc);
        btnZoom = (AppCompatCheckBox) view.findViewById(R.id.btn_zoom);
        btnTranslation = (AppCompatCheckBox) view.findViewById(R.id.btn_translation);
        btnMagnifier = (AppCompatCheckBox) view.findViewById(R.id.btn_magnifier);
        btnPlay = (AppCompatCheckBox) view.findViewById(R.id.btn_play);
        btnReset = (AppCompatCheckBox) view.findViewById(R.id.btn_reset);
        btnInvert = (AppCompatCheckBox) view.findViewById(R.id.btn_invert);
        btnRotation = (AppCompatCheckBox) view.findViewById(R.id.btn_rotation);
        btnWindowLayout = (AppCompatCheckBox) view.findViewById(R.id.btn_window_layout);
        btnImageLayout = (AppCompatCheckBox) view.findViewById(R.id.btn_image_layout);
        btnLocation = (AppCompatCheckBox) view.findViewById(R.id.btn_location);
        btnCustomWlwc = (AppCompatCheckBox) view.findViewById(R.id.btn_custom_wlwc);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_viewer);
        //设定序列栏高度以及图片大小
        int rvHeight = userInfo.getThumbsWidth() + DisplayUtil.dpToPx(getActivity(), 2);
        // The strip is the thumbnail width plus 2dp tall, so userInfo must already have been read
        // in onCreate.
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = rvHeight;
        recyclerView.setLayoutParams(params);

        viewStub = (ViewStub) view.findViewById(R.id.vs_2x1);

        // imageHeight takes the strip and a fixed 124dp for the tool bar off the screen height.
        // For example, a 1920px screen with 120px thumbnails, where 2dp and 124dp convert to 4px
        // and 248px, leaves 1920 - 124 - 248 = 1548px.
        imageWidth = DisplayUtil.getScreenWidth(getActivity());
        int screenHeight = DisplayUtil.getScreenHeight(getActivity());
        //screenHeight - rvHeight的高度
        //screenHeight - 工具栏高度
        this.imageHeight = screenHeight - rvHeight - DisplayUtil.dpToPx(getActivity(), 124);

        // Both casts assume the host is PatientImageActivity; the window preset chosen there
        // becomes the starting layout.
        selectedIndex = ((PatientImageActivity) getActivity()).getCurrentSeriesIndex();
        layoutMode = ((PatientImageActivity) getActivity()).getWindowPreset();
    }

    /**
     * 执行命令
     *
     * @param command: 0:无; 1:重置; 2: 反相; 3: 旋转; 4: 播放; 5: 停止
     */
    private void dispatchCommand(ViewerImageFragment fragment, int command) {
        // Command 0 and unknown values do nothing; command 4 hands the play button itself to the
        // pane.
        switch (command) {
            case 1:
                fragment.reloadCurrent();
                break;
            case 2:
                fragment.toggleInvert();
                break;
            case 3:
                fragment.rotate90();
                break;
            case 4:
                fragment.openViewer(btnPlay);
                break;
            case 5:
                fragment.releaseViewer();
                break;
        }
    }

    /**
     * 初始化Fragments
     */
    private void initFragments() {
        // Must be set before showLayout, which begins its transaction on this manager.
        fragmentManager = getActivity().getSupportFragmentManager();
        showLayout(layoutMode);
        // With no active pane, the tools and thumbnail loads act on nothing until activePane is
        // set to 1 or 2.
        activePane = 0;
    }

    /**
     * 显示当前布局
     *
     * @param layoutMode: 布局mode
     */
    final void showLayout(int layoutMode) {
        // Each call creates new pane instances and replaces the frame contents. Values other than
        // 0 and 1 replace nothing.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (layoutMode) {
            case 0: //1X1
                leftFragment = ViewerImageFragment.newInstance(imageWidth, imageHeight, selectedIndex, 1);
                transaction.replace(R.id.fl_viewer_1x1, leftFragment, "Viewer1x1Fragment").commit();
                leftFragment.setCallback(imageCallback);
                break;
            case 1: //2X1
                if (viewStub != null) {
                    viewStub.setVisibility(View.VISIBLE);
                }
                // Integer halves: an imageHeight of 1549 gives two 774px panes. The lower pane is
                // created with -1 instead of selectedIndex, and with pane number 2.
                leftFragment = ViewerImageFragment.newInstance(imageWidth, imageHeight / 2, selectedIndex, 1);
                rightFragment = ViewerImageFragment.newInstance(imageWidth, imageHeight / 2, -1, 2);
                transaction.replace(R.id.fl_2x1_1, leftFragment, "Viewer1x1Fragment")
                        .replace(R.id.fl_2x1_2, rightFragment, "Viewer1x2Fragment").commit();
                // The callbacks go onto the new instances right after commit, which Android runs
                // later rather than at once.
                leftFragment.setCallback(imageCallback);
                rightFragment.setCallback(imageCallback);
                break;
        }
    }

    /**
     * 初始化缩略图
     */
    private void setupThumbnails() {
        // The horizontal layout makes the strip scroll sideways, and it opens at selectedIndex so
        // the current series is in view.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        thumbAdapter = new ViewerRVAdapter(getActivity(), seriesList, userInfo.getThumbsWidth(), userInfo.getThumbsHeight());
        recyclerView.setAdapter(thumbAdapter);
        recyclerView.scrollToPosition(selectedIndex);
    }

    /**
     * 分发指令
     *
     * @param command: 0:无; 1:重置; 2: 反相; 3: 旋转; 4: 播放; 5: 停止
     */
    private void dispatchAction(int command) {
        // Picks the pane the same way forwardWindowLevel does: no active pane gives a toast, and a
        // missing pane does nothing.
        switch (activePane) {
            case 1:
                if (leftFragment != null) {
                    dispatchCommand(leftFragment, command);
                }
                break;
            case 2:
                if (rightFragment != null) {
                    dispatchCommand(rightFragment, command);
                }
                break;
            default:
                AppContext.showToastRes(R.string.viewer_qxzck);
                break;
        }
    }

    /**
     * 窗口布局
     */
    private void showWindowLayoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.viewer_szwkbj);
        String[] layouts = getResources().getStringArray(R.array.viewer_window_layout);
        // layoutMode is the checked row, so item 0 must be 1x1 and item 1 must be 2x1.
        builder.setSingleChoiceItems(layouts, layoutMode, new WindowLayoutListener(this));
        builder.show();
    }

    /**
     * 图像布局
     */
    private void showImageLayoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.viewer_sztxbj);
        String[] layoutImages = getResources().getStringArray(R.array.viewer_image_layout);
        builder.setItems(layoutImages, new ImageLayoutListener(this));
        builder.show();
    }

    /**
     * 图像定位
     */
    private void showLocationDialog() {
        // With maxLocation 0 no dialog opens, only a toast.
        if (maxLocation == 0) {
            AppContext.showToastRes(R.string.viewer_dqckmytx);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.viewer_srtxxh);
        View inputDialog = LayoutInflater.from(getActivity()).inflate(R.layout.layout_location_image, null);
        AppCompatEditText etLocation = (AppCompatEditText) inputDialog.findViewById(R.id.et_location);
        // Example: a maxLocation of 40 gives the hint 1~40.
        etLocation.setHint("1~" + maxLocation);
        // The cancel and OK listeners both receive the same edit field.
        builder.setNegativeButton(android.R.string.cancel, new LocationCancelListener(this, etLocation));
        builder.setView(inputDialog)
                .setPositiveButton(android.R.string.ok, new LocationOkListener(this, etLocation));
        builder.show();
    }

    /**
     * 定制窗宽窗位
     */
    private void showCustomWlwcDialog() {
        // Reached only for the CT modality (see onClick); other modalities get the free entry
        // dialog instead.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.viewer_custom_wlwc_title);
        String[] items = getResources().getStringArray(R.array.viewer_custom_wlwc);
        builder.setItems(items, new CustomWlwcItemListener(this));
        builder.show();
    }

    /**
     * 显示自定义窗口对话框
     */
    final void showCustomWindowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.viewer_srckcw);
        View inputDialog = LayoutInflater.from(getActivity()).inflate(R.layout.layout_custom_wlwc, null);
        AppCompatEditText etCk = (AppCompatEditText) inputDialog.findViewById(R.id.et_custom_ck);
        AppCompatEditText etCw = (AppCompatEditText) inputDialog.findViewById(R.id.et_custom_cw);
        // Both button listeners receive the same two edit fields.
        builder.setNegativeButton(android.R.string.cancel, new CustomWlwcCancelListener(this, etCk, etCw));
        builder.setView(inputDialog)
                .setPositiveButton(android.R.string.ok, new CustomWlwcOkListener(this, etCk, etCw));
        builder.show();
    }

    /**
     * 重置图像
     */
    final void resetImage() {
        ((PatientImageActivity) getActivity()).setImageMode(ImageMode.DEFAULT);
        // Resets the activity mode, the PageMode.VIEWERIMAGE state and the four mode buttons.
        // onClick then sends command 1 so the active pane reloads as well.
        PageMode.VIEWERIMAGE.reset();
        uncheckToolButtons();
    }

    /**
     * 取消工具栏的选中状态
     */
    private void uncheckToolButtons() {
        // Play, invert, rotation and the other action buttons keep their state.
        btnWlwc.setChecked(false);
        btnZoom.setChecked(false);
        btnTranslation.setChecked(false);
        btnMagnifier.setChecked(false);
    }

    /**
     * 序列选项被触发，主视图显示此序列
     */
    @Override
    public void onItemChoice(int position) {
        // Choosing the same series again is ignored only in 1x1; in any other layout it still
        // reloads. Example: with selectedIndex 2 and position 5, row 2 is cleared, row 5 is
        // marked, and both rows are redrawn.
        if (selectedIndex != position || layoutMode != 0) {
            seriesList.get(selectedIndex).setSelect(false);
            thumbAdapter.notifyItemChanged(selectedIndex);
            seriesList.get(position).setSelect(true);
            thumbAdapter.notifyItemChanged(position);

            selectedIndex = position;
            // With no active pane the highlight moves, but no pane loads the series.
            switch (activePane) {
                case 1:
                    if (leftFragment != null) {
                        leftFragment.loadSeries(position, true);
                    }
                    break;
                case 2:
                    if (rightFragment != null) {
                        rightFragment.loadSeries(position, true);
                    }
                    break;
            }
        }
    }

    public void hideKeyboard(AppCompatEditText editText) {
        // A null manager is skipped; the edit field's window token names the window whose keyboard
        // is hidden.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: the adapter must exist before bindListeners sets its item listener,
        // and the panes are created last.
        setupThumbnails();
        bindListeners();
        initFragments();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wlwc:
                // Each mode button first clears the other three, then its new checked state picks
                // its mode or goes back to DEFAULT.
                btnZoom.setChecked(false);
                btnTranslation.setChecked(false);
                btnMagnifier.setChecked(false);
                if (btnWlwc.isChecked()) {
                    ((PatientImageActivity) getActivity()).setImageMode(ImageMode.WLWC);
                } else {
                    ((PatientImageActivity) getActivity()).setImageMode(ImageMode.DEFAULT);
                }
                break;
            case R.id.btn_zoom:
                btnWlwc.setChecked(false);
                btnTranslation.setChecked(false);
                btnMagnifier.setChecked(false);
                if (btnZoom.isChecked()) {
                    ((PatientImageActivity) getActivity()).setImageMode(ImageMode.ZOOM);
                } else {
                    ((PatientImageActivity) getActivity()).setImageMode(ImageMode.DEFAULT);
                }
                break;
            case R.id.btn_translation:
                btnWlwc.setChecked(false);
                btnZoom.setChecked(false);
                btnMagnifier.setChecked(false);
                if (btnTranslation.isChecked()) {
                    ((PatientImageActivity) getActivity()).setImageMode(ImageMode.TRANSLATION);
                } else {
                    ((PatientImageActivity) getActivity()).setImageMode(ImageMode.DEFAULT);
                }
                break;
            case R.id.btn_magnifier:
                btnWlwc.setChecked(false);
                btnTranslation.setChecked(false);
                btnZoom.setChecked(false);
                if (btnMagnifier.isChecked()) {
                    ((PatientImageActivity) getActivity()).setImageMode(ImageMode.MAGNIFIER);
                } else {
                    ((PatientImageActivity) getActivity()).setImageMode(ImageMode.DEFAULT);
                    // Leaving magnifier mode releases bitmaps in both panes, not only the active
                    // one.
                    if (leftFragment != null) {
                        leftFragment.releaseBitmaps();
                    }
                    if (rightFragment != null) {
                        rightFragment.releaseBitmaps();
                    }
                }
                break;
            case R.id.btn_play:
                // Play also clears every mode button and returns to paging. Checked starts playback
                // (4), unchecked stops it (5).
                btnWlwc.setChecked(false);
                btnTranslation.setChecked(false);
                btnMagnifier.setChecked(false);
                btnZoom.setChecked(false);
                ((PatientImageActivity) getActivity()).setImageMode(ImageMode.DEFAULT);
                if (btnPlay.isChecked()) {
                    dispatchAction(4);
                } else {
                    dispatchAction(5);
                }
                break;
            case R.id.btn_reset:
                // Resets the tool state first, then sends command 1 to the active pane.
                resetImage();
                dispatchAction(1);
                break;
            case R.id.btn_invert:
                dispatchAction(2);
                break;
            case R.id.btn_rotation:
                dispatchAction(3);
                break;
            case R.id.btn_window_layout:
                showWindowLayoutDialog();
                break;
            case R.id.btn_image_layout:
                showImageLayoutDialog();
                break;
            case R.id.btn_location:
                showLocationDialog();
                break;
            case R.id.btn_custom_wlwc:
                // Only an exact "CT" modality gets the preset list; null or any other value opens
                // the free entry dialog.
                String modality = ((PatientImageActivity) getActivity()).getModality();
                if (modality != null && "CT".equals(modality)) {
                    showCustomWlwcDialog();
                } else {
                    showCustomWindowDialog();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values must be read here, because bindViews in onCreateView already uses userInfo.
        seriesList = ((PatientImageActivity) getActivity()).getSeriesList();
        userInfo = ((PatientImageActivity) getActivity()).getUserInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_ipdviewer, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels ApiClient work queued under this fragment's tag.
        ApiClient.cancel("IpdViewerFragment");
    }
}
