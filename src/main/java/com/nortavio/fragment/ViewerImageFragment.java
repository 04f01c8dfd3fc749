/*
 * A fragment that shows one image series in a ViewPager, each page being a server-rendered layout
 * of 1, 2 or 4 images. loadSeries reads the activity's series list, the layout mode and the user
 * info, builds one URL per page, and hands them to a new ViewerPagerAdapter. The adjustment fields
 * (window width and level, pan, scale, angle, invert) are added to the current page's URL by
 * appendParams, so each adjustment asks the server for a new rendering of that page. Public
 * adjustment methods first pass checkNotAllowed. Page changes and series loads clear all
 * adjustments through resetParams.
 */
package com.nortavio.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortavio.AppContext;
import com.nortavio.R;
import com.nortavio.activity.PatientImageActivity;
import com.nortavio.bean.SeriesListBen;
import com.nortavio.bean.UserInfo;
import com.nortavio.api.ApiClient;
import com.nortavio.util.AppLogger;
import com.nortavio.util.DialogType;
import com.nortavio.util.ImageMode;
import com.nortavio.util.PageMode;

import java.util.ArrayList;

/**
 * 大图查看（触摸处理见 {@link ViewerGestureHandler} 和 {@link GestureTouchListener}）
 */

public class ViewerImageFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Compared against PageMode.VIEWERIMAGE.getValue() in checkNotAllowed; a value of 1 makes
     * onActivityCreated report state through saveState.
     */
    int fragmentId;
    int width;
    int height;
    int currentPage = 0;            // 当前页号（序列内）
    private int layoutMode = 0;     // 当前排列方式 1 1x1 2 1x2 3 2x1 4 2x2
    private int seriesIndex;        // 当前序列号，从0起始
    private int instanceCount;      // 当前序列图像总数
    private int pageCount;          // 当前序列总页号
    /**
     * Images per page under the previous layout; loadSeries uses it to map currentPage onto the
     * new paging before overwriting it.
     */
    private int pageRatio = 1;      // 当前每页图像数
    ArrayList<String> urls;         // 当前序列所有页的 url
    private UserInfo userInfo;
    private String studyIuid;

    // 影像调整参数，部分随 url 发送
    private boolean invert = false;         // 反相
    /**
     * Set only by setWindowLevel and sent only by appendParams as &presets; hasNoAdjustments
     * ignores it.
     */
    private boolean presetsApplied = false; // 是否应用过预设 wl/wc
    int windowWidth = 0;           // 调窗宽
    int windowLevel = 0;            // 调窗位
    /**
     * zValue and the *Reset fields below are only zeroed by resetParams here and are not sent in
     * any URL built in this class.
     */
    int zValue = 0;
    int panXReset = 0;
    int panX = 0;                   // 水平平移
    int zoomReset = 0;
    int panY = 0;                   // 垂直平移
    int extraReset = 0;
    int scale = 0;                  // 缩放
    int gammaReset = 0;
    private int angle = 0;          // 旋转角度

    float downX;
    float downY;

    /**
     * These references are dropped together by releaseBitmaps.
     */
    Bitmap bitmap;
    Bitmap thumbBitmap;
    ShapeDrawable shadowDrawable;
    ShapeDrawable highlightDrawable;
    Matrix matrix;

    /**
     * Default value; onActivityCreated recomputes it from the smaller view side.
     */
    int thumbSize = 200;

    ImageMode viewConfig;

    private RelativeLayout viewerLayout;    // 大图查看父视图，用于设置背景效果
    private AnimationSet fadeAnimation;     // 渐隐动画，页码数字的那种，Vp 滚动时出现
    private AppCompatSeekBar speedSeekBar;  // 影像播放的滑动条
    ViewPager viewPager;
    AppCompatTextView indexText;            // 页码
    private AppCompatImageView bottomButton;
    private AppCompatImageView topButton;

    private ViewerPagerAdapter adapter;     // 大图查看页视图适配器
    View contentView;                       // 大图查看内容视图

    private ImageCallback callback;

    /**
     * Cleared by resetParams whenever adjustments are reset.
     */
    boolean loading = false;

    /**
     * Passed to every ViewerPagerAdapter that loadSeries creates.
     */
    private View.OnTouchListener touchListener = new GestureTouchListener(this); // 手势处理
    ViewerGestureHandler gestureHandler = new ViewerGestureHandler(this);

    /**
     * The bundle keys, including "fragmentID", must match the reads in onActivityCreated, or the
     * fields silently default to 0.
     */
    public static ViewerImageFragment newInstance(int width, int height, int seriesIndex, int fragmentId) {
        AppLogger.log("ViewerImageFragment", "width" + width + "height" + height);
        ViewerImageFragment fragment = new ViewerImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        bundle.putInt("seriesIndex", seriesIndex);
        bundle.putInt("fragmentID", fragmentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before the argument check, so the animation and listeners exist even when the
        // arguments are missing.
        setupListeners();
        Bundle bundle = getArguments();
        if (bundle == null) {
            AppContext.showToastRes(R.string.viewer_tpclcc);
            return;
        }
        width = bundle.getInt("width");
        height = bundle.getInt("height");
        seriesIndex = bundle.getInt("seriesIndex");
        fragmentId = bundle.getInt("fragmentID");
        // Example: 1080x1920 gives minSide 1080, and 1080 * 0.2180… truncates to 235; any side
        // under 270 gives a fixed 60.
        int minSide = height;
        if (width < height)
            minSide = width;
        if (minSide < 270)
            thumbSize = 60;
        else
            thumbSize = (int) (minSide * 0.2180232558139535);

        // Chooses the page layout in loadSeries: 2 gives 1x2, 3 gives 2x1, 4 gives 2x2, and
        // anything else gives 1x1.
        layoutMode = ((PatientImageActivity) getActivity()).getImageCount();
        // -1 means no series is assigned; checkNotAllowed also rejects that case later.
        if (seriesIndex != -1)
            loadSeries(seriesIndex, false);
        viewPager.setOnTouchListener(new ViewPagerTouchListener(this));
        // saveState skips the call when setCallback has not yet been called.
        if (fragmentId == 1)
            saveState();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewerimage, container, false);
        bindViews(view);
        return view;
    }

    // 在 url 后附加用户信息和当前影像参数
    String appendParams(String url) {
        // Needs userInfo from bindViews and a bare URL from urls. Unlike the URLs built in
        // loadSeries, it also carries width, height and presets, and it uses the current
        // adjustment values. Example: after rotate90 it sends &ag=90.
        return url + "&uid=" + userInfo.getUserID() + "&cookie=" + userInfo.getCookie() + "&deviceid=" + userInfo.getDeviceID() + "&device=" + userInfo.getDevice() + "&version=" + userInfo.getVersion()
                + "&width=" + width + "&height=" + height + "&invert=" + invert + "&ww=" + windowWidth + "&wl=" + windowLevel + "&mx=" + panX + "&my=" + panY + "&scale=" + scale + "&ag=" + angle
                + "&presets=" + presetsApplied;
    }

    private void bindViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.vp_viewerimage);
        indexText = (AppCompatTextView) view.findViewById(R.id.tv_vp_index);
        bottomButton = (AppCompatImageView) view.findViewById(R.id.iv_bottom);
        topButton = (AppCompatImageView) view.findViewById(R.id.iv_top);
        viewerLayout = (RelativeLayout) view.findViewById(R.id.rl_viewerimage);
        speedSeekBar = (AppCompatSeekBar) view.findViewById(R.id.sb_speed);
        // Hidden until a player shows it; reloadCurrent hides it again.
        speedSeekBar.setVisibility(View.GONE);
        // The user info and study UID are read once here and reused for every URL this fragment
        // builds.
        userInfo = ((PatientImageActivity) getActivity()).getUserInfo();
        studyIuid = ((PatientImageActivity) getActivity()).getStudyUid();
    }

    // 载入图像，带进度条，缓存到磁盘
    void loadImageWithBar(ImageView imageView, ProgressBar progressBar, String url) {
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. The progress bar may be null,
        // and reloadCurrent passes null.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options, new ProgressImageListener(this, progressBar));
    }

    // 载入图像，不缓存到磁盘
    void loadImageWithCache(ImageView imageView, String url, boolean showIndicator) {
        // Each adjustment produces a distinct URL, so these one-off renders are kept in memory
        // only.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options, new CachedImageListener(this, showIndicator));
    }

    /**
     * Needs the views from bindViews: viewPager, bottomButton and topButton must already be bound.
     */
    private void setupListeners() {
        /**
         * 设置渐隐动画
         */
        fadeAnimation = new AnimationSet(true);
        // Fades the page number from fully opaque to transparent over 2000 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(2000);
        fadeAnimation.addAnimation(alphaAnimation);
        fadeAnimation.setAnimationListener(new FadeAnimationListener(this));

        viewPager.addOnPageChangeListener(this);
        bottomButton.setOnClickListener(new BottomClickListener(this));
        topButton.setOnClickListener(new TopClickListener(this));
    }

    @Override
    public void onPageSelected(int position) {
        // Clears adjustments before the index changes, so the new page is not requested with the
        // old page's window, pan or rotation.
        resetParams();
        this.currentPage = position;
        indexText.startAnimation(fadeAnimation);
        // Shows a 1-based count, e.g. position 0 of 12 pages reads "1/12".
        indexText.setText((position + 1) + "/" + pageCount);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // 把当前 fragmentID、序列号和总页数通知给回调
    final void saveState() {
        if (callback != null) {
            callback.setFragmentId(fragmentId);
            callback.setSeriesIndex(seriesIndex);
            callback.setPageCount(pageCount);
        }
    }

    // 先看看我允不允许你干这个，不许 Toast，许了 false
    final boolean checkNotAllowed() {
        // Returns true, after a toast, when this fragment's id is VIEWERIMAGE or when no series is
        // loaded. It returns false only for another id with a series present.
        if (fragmentId == PageMode.VIEWERIMAGE.getValue()) {
            AppContext.showToastRes(R.string.viewer_dqckbfzt);
        } else {
            if (seriesIndex == -1) {
                AppContext.showToastRes(R.string.viewer_dqckmytx);
            } else {
                return false;
            }
        }
        return true;
    }

    // 重置影像参数
    public void resetParams() {
        windowWidth = 0;
        windowLevel = 0;
        zValue = 0;
        panXReset = 0;
        panX = 0;
        panY = 0;
        zoomReset = 0;
        extraReset = 0;
        scale = 0;
        gammaReset = 0;
        angle = 0;
        invert = false;
        presetsApplied = false;
        // Also clears the loading flag and drops the cached bitmaps, so a reset leaves no leftover
        // drawing state.
        loading = false;
        releaseBitmaps();
    }

    public void setLayoutMode(int mode) {
        if (checkNotAllowed()) return;
        this.layoutMode = mode;
        // Reloads the same series with resetPage false, so currentPage is remapped to the new
        // layout instead of jumping to 0.
        loadSeries(seriesIndex, false);
        if (callback != null) {
            callback.setPageCount(pageCount);
        }
    }

    public void setWindowLevel(int windowWidth, int windowLevel) {
        if (checkNotAllowed()) return;
        this.windowWidth = windowWidth;
        this.windowLevel = windowLevel;
        // Marks that a preset window was chosen, so the next appendParams sends presets=true.
        presetsApplied = true;
        loadImageWithCache((ImageView) contentView.findViewById(R.id.iv_vp), appendParams(urls.get(currentPage)), true);
    }

    public void loadSeries(int seriesIndex, boolean resetPage) {
        ArrayList<SeriesListBen> seriesBenArrayList = ((PatientImageActivity) getActivity()).getSeriesList();
        if (seriesBenArrayList == null || seriesBenArrayList.isEmpty()) {
            // With no series there is nothing to show, so the hosting activity is closed.
            getActivity().finish();
            return;
        }

        if (resetPage) {
            currentPage = 0;
        }
        // Runs before the URLs are built, so every page URL below carries zeroed adjustments and
        // invert=false.
        resetParams();
        this.seriesIndex = seriesIndex;
        this.instanceCount = seriesBenArrayList.get(this.seriesIndex).getNumberofinstances();

        String mode;    // Layout 类型
        int ratio;      // 每页图像数
        switch (layoutMode) {
            case 2:
                mode = "1x2";
                ratio = 2;
                break;
            case 3:
                mode = "2x1";
                ratio = 2;
                break;
            case 4:
                mode = "2x2";
                ratio = 4;
                break;
            default:
                mode = "1x1";
                ratio = 1;
                break;
        }

        // Rounds up so a partly filled last page still counts. Example: 10 images at 4 per page
        // gives ceil(2.5) = 3 pages, and 0 images gives 0 pages.
        pageCount = (int) Math.ceil(instanceCount / (double) ratio);
        // 新的分页中的当前页号
        // i.e. the page that holds the first image of the old page
        currentPage = currentPage * pageRatio / ratio;
        // Updated only after the remap, so the next layout change converts from this ratio.
        pageRatio = ratio;

        String imageType = ((PatientImageActivity) getActivity()).getImageQuality();
        ArrayList<String> urlList = new ArrayList<>();
        ArrayList<String> appendedUrlList = new ArrayList<>();
        String seriesIuid = seriesBenArrayList.get(this.seriesIndex).getSeriesiuid();
        int userid = userInfo.getUserID();
        int version = userInfo.getVersion();
        String cookie = userInfo.getCookie();
        String device = userInfo.getDevice();
        String deviceID = userInfo.getDeviceID();

        // 生成每页的 url
        for (int i = 0; i < pageCount; i++) {
            // index is the page index under the chosen layout, not an image index.
            String url = userInfo.getServerUrl() + "/Mobile/ImageViewer.ashx?ImageType=" + imageType + "&studyiuid=" + studyIuid + "&seriesiuid=" + seriesIuid + "&index=" + i + "&layout=" + mode;

            urlList.add(url);
            appendedUrlList.add(url + "&uid=" + userid + "&cookie=" + cookie + "&deviceid=" + deviceID + "&device=" + device + "&version=" + version + "&invert=" + invert
                    + "&ww=" + windowWidth + "&wl=" + windowLevel + "&mx=" + panX + "&my=" + panY + "&scale=" + scale + "&ag=" + angle);
        }

        // Keeps the bare URLs so appendParams can later add the current adjustments. The adapter
        // receives the URLs that already carry parameters.
        urls = urlList;
        adapter = new ViewerPagerAdapter(this, getActivity(), appendedUrlList, touchListener);
        viewPager.setAdapter(adapter);
        indexText.startAnimation(fadeAnimation);
        indexText.setText((currentPage + 1) + "/" + pageCount);
        // Must follow setAdapter, because the pager has no items before the adapter is set.
        viewPager.setCurrentItem(currentPage);
        if (callback != null) {
            // the location dialog offers this series' pages
            callback.setPageCount(pageCount);
        }
    }

    public void openViewer(AppCompatCheckBox checkBox) {
        if (checkNotAllowed()) return;
        // Playback needs at least two pages.
        if (pageCount < 2) {
            AppContext.showToastRes(R.string.viewer_txts);
            return;
        }

        ImageView view = (ImageView) contentView.findViewById(R.id.iv_vp);
        // hasNoAdjustments returns 2 when something is adjusted. Playback then starts from an
        // explicit list of every page with the current adjustments applied, and is refused on the
        // last page. Without adjustments, a null list is passed.
        if (hasNoAdjustments() == 2) {
            if (currentPage == pageCount - 1) {
                AppContext.showToastRes(R.string.viewer_yszhyz);
            } else {
                ArrayList<String> arrayList = new ArrayList<>();
                for (int i = 0; i < pageCount; i++) {
                    arrayList.add(appendParams(urls.get(i)));
                }
                PageMode.VIEWERIMAGE.play(getActivity(), fragmentId, arrayList, checkBox, view, speedSeekBar, indexText, fadeAnimation
                        , viewPager, currentPage, pageCount);
            }
        } else {
            PageMode.VIEWERIMAGE.play(getActivity(), fragmentId, null, checkBox, view, speedSeekBar, indexText, fadeAnimation
                    , viewPager, currentPage, pageCount);

        }

    }

    public void setCallback(ImageCallback callback) {
        this.callback = callback;
    }

    public void setHighlight(boolean on) {
        // Switches the parent layout's background between the pressed and normal drawables.
        if (on) {
            viewerLayout.setBackgroundResource(R.drawable.de9_viewer_rv_pressed);
        } else {
            viewerLayout.setBackgroundResource(R.drawable.de9_viewer_rv_normal);
        }
    }

    public void reloadCurrent() {
        if (checkNotAllowed()) return;
        // Reloads the current page with adjustments cleared. It uses the disk-cached loader and
        // passes no progress bar.
        resetParams();
        if (speedSeekBar != null) {
            speedSeekBar.setVisibility(View.GONE);
        }
        if (contentView != null) {
            loadImageWithBar((ImageView) contentView.findViewById(R.id.iv_vp), null, appendParams(urls.get(currentPage)));
        }
    }

    public void goToPage(int page) {
        if (checkNotAllowed()) return;
        // Converts a 1-based page number to the pager's 0-based item.
        viewPager.setCurrentItem(page - 1);
    }

    public void toggleInvert() {
        if (checkNotAllowed()) return;
        // Flips invert, then reloads only the current page with the new value.
        invert = !invert;
        loadImageWithCache((ImageView) contentView.findViewById(R.id.iv_vp), appendParams(urls.get(currentPage)), true);
    }

    public void rotate90() {
        if (checkNotAllowed()) return;
        angle += 90;
        // Cycles 90, 180, 270, 360, then back to 90; 0 returns only through resetParams.
        if (angle > 360) {
            angle = 90;
        }
        loadImageWithCache((ImageView) contentView.findViewById(R.id.iv_vp), appendParams(urls.get(currentPage)), true);
    }

    public void releaseBitmaps() {
        // Clears all five references only when a thumbnail exists; otherwise nothing is dropped.
        if (thumbBitmap != null) {
            matrix = null;
            bitmap = null;
            thumbBitmap = null;
            shadowDrawable = null;
            highlightDrawable = null;
        }
    }

    // 以两倍尺寸请求当前图像
    public void loadFullSize() {
        // Doubles the size only while appendParams builds the URL, then halves it back. Example:
        // 540x960 requests 1080x1920, and the fields return to 540x960.
        width *= 2;
        height *= 2;
        String url = appendParams(urls.get(currentPage));
        width /= 2;
        height /= 2;
        DialogType.DIALOG.show(getActivity(), getActivity().getResources().getString(R.string.viewer_zzcltp), "ViewerImageFragment");
        // Tagged "ViewerImageFragment", so the cancel in onDestroy also stops this request.
        ApiClient.get("ViewerImageFragment", url, new FullSizeLoadListener(this));
    }

    // 没有任何调整返回 1，否则返回 2
    public int hasNoAdjustments() {
        // Returns 1 only when window, pan, scale, angle and invert are all at their reset values;
        // presetsApplied is not checked.
        return (windowWidth == 0 && windowLevel == 0 && panX == 0 && panY == 0 && scale == 0 && angle == 0 && !invert) ? 1 : 2;
    }

    public void releaseViewer() {
        PageMode.VIEWERIMAGE.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending ApiClient requests under this tag, including the one from loadFullSize.
        ApiClient.cancel("ViewerImageFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running playback when the fragment leaves the foreground.
        releaseViewer();
    }


}
