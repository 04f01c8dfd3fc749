/*
 * Lists the attachments of one study and lets the user add a photo from the camera or the gallery,
 * subject to permissions that depend on the request type. onCreate reads the request type and
 * study id from the intent, restores any pending photo path, and schedules the first load through
 * AttachmentLoadRunnable. A click checks permissions, then launches the camera or a picker.
 * onActivityResult settles currentImagePath and hands the upload to AttachmentUploadRunnable on a
 * new thread behind a progress dialog. Tapping a row opens that attachment's URL full screen.
 */
package com.nortavio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.nortavio.AppContext;
import com.nortavio.R;
import com.nortavio.base.BaseActivity;
import com.nortavio.bean.AttachmentListBen;
import com.nortavio.bean.UserInfo;
import com.nortavio.api.HistoryCallback;
import com.nortavio.util.CommonUtils;
import com.nortavio.util.Md5Utils;
import com.nortavio.util.StoragePaths;
import com.nortavio.util.UriUtils;
import com.nortavio.widget.swipemenu.SwipeMenuListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	SwipeMenuListView attachmentList;
	private ImageView cameraButton;
	private Button albumButton;
	SwipeRefreshLayout refreshLayout;
	AttachmentAdapter adapter;
	String currentImagePath;
	UserInfo userInfo;
	String studyUid, requestType;
	/**
	 * Never assigned in this class. While it is null, hasPermission returns false for every name.
	 */
	ArrayList<String> permissions;
	// 拍照requestCode
	private final int cameraRequestCode = 11;
	// 相册requestCode
	private final int albumRequestCode = 12;
	List<AttachmentListBen> attachments = new ArrayList<>();

	/**
	 * 初始数据,窗口设置
	 */

	private void initViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.tb_title);
		setSupportActionBar(toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setNavigationIcon(R.mipmap.actionbar_back_icon);
		attachmentList = (SwipeMenuListView) findViewById(R.id.lv_attachment);
		albumButton = (Button) findViewById(R.id.btn_album);
		cameraButton = (ImageView) findViewById(R.id.iv_photograph);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_att);
		cameraButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		refreshLayout.setColorSchemeResources(R.color.blue_title, R.color.red, R.color.gray, R.color.light_blue);
		refreshLayout.setOnRefreshListener(new AttachmentRefreshListener(this));
		AttachmentMenuCreator mCreator = new AttachmentMenuCreator(this);
		attachmentList.setMenuCreator(mCreator);
		attachmentList.setOnMenuItemClickListener(new AttachmentMenuItemClickListener(this));
	}

	/**
	 * 判断是否有权限传入附件
	 * 
	 * @param str
	 *            权限名
	 */
	private boolean hasPermission(String str) {
		// An exact string match against each entry. A null list denies everything.
		if (permissions != null) {
			for (String per : permissions) {
				if (str.equals(per)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. For the camera, currentImagePath was already
		// set before launch, so only the album branch fills it in here. An empty path still goes
		// on to the upload thread.
		if (resultCode == RESULT_OK) {
			if (requestCode == albumRequestCode) {
				if (data == null) {
					currentImagePath = "";
				} else {
					Uri uri = data.getData();
					if (uri != null) {
						currentImagePath = UriUtils.getPath(this, uri);
					} else {
						currentImagePath = "";
						AppContext.showToast("获取图片路径错误");
					}
				}

			}
			showProgressDialog();
			updateMessage("上传中...");
			new Thread(new AttachmentUploadRunnable(this)).start();
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Both checks run before the switch, so a denied user can neither take a photo nor pick
		// one. Request types other than report and exam skip both checks.
		if (!hasPermission("report_write") && "report".equals(requestType)) {
			AppContext.showToast("您没有权限保存附件");
			return;
		}

		if (!hasPermission("exam_save") && "exam".equals(requestType)) {
			AppContext.showToast("您没有权限保存附件");
			return;
		}
		switch (v.getId()) {
		// 回到相机
		case R.id.iv_photograph:
			String imgPath = "";
			// Photos are only stored when external storage is mounted. Otherwise imgPath stays
			// empty and the capture is refused below.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				imgPath = StoragePaths.imagePath;
				File imgFolder = new File(imgPath);
				if (!imgFolder.exists()) {
					imgFolder.mkdirs();
				}
			}
			if (CommonUtils.isEmpty(imgPath)) {
				AppContext.showToast("无法保存照片，请检查SD卡是否挂载");
				return;
			}

			// Md5Utils.createId supplies the middle of the name. The full path is kept so that the
			// result handler and the upload know where the camera wrote the photo.
			String fileName = "qm_" + Md5Utils.createId() + ".jpg";
			Uri imgUri = Uri.fromFile(new File(imgPath, fileName));
			currentImagePath = imgPath + fileName;
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
			startActivityForResult(intentFromCapture, cameraRequestCode);

			break;
		// 回到相册
		case R.id.btn_album:
			// Before KitKat the generic content picker is used, and from KitKat on the pick action
			// over external images. Both report back under albumRequestCode.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "选择图片"), albumRequestCode);
			} else {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "选择图片"), albumRequestCode);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化窗口
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachment);
		initViews();
		requestType = getIntent().getStringExtra("qmsoft_requst");
		studyUid = getIntent().getStringExtra("studyiuid");
		userInfo = AppContext.loadUserInfo();
		if (savedInstanceState != null) {
			currentImagePath = savedInstanceState.getString("currentImagePath");
		}
		attachmentList.setOnItemClickListener(this);
		// The first load is posted to the refresh layout 200 ms later instead of running inline.
		refreshLayout.postDelayed(new AttachmentLoadRunnable(this), 200);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes attachments directly, so that list must stay in step with the rows the
		// adapter shows.
		startActivity(new Intent(this, ImageZoomActivity.class).putExtra("imgUrl", attachments.get(position).getFilurl()));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may outlive this screen; its photo's path comes back with the new one.
		outState.putString("currentImagePath", currentImagePath);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 选择菜单
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case android.R.id.home:
			handled = true;
			finish();
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * Callbacks for the photo and album requests, each built with a reference to this activity.
	 */
	HistoryCallback photoCallback = new AttachmentPhotoCallback(this);
	HistoryCallback albumCallback = new AttachmentAlbumCallback(this);
}
