/*
 * Application subclass that, when the process starts, stores the application context in a static
 * field, starts JPush and configures the shared ImageLoader. It then offers static helpers built
 * on that context. The toast and preference helpers all go through getContext, so they only work
 * after onCreate has stored it. User settings live in the private preference file qmsoft_user and
 * the server address in qmsoft_server, and both are written with a synchronous commit.
 */
package com.nortavio;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nortavio.bean.UserInfo;

/**
 * App公共处理类
 * 
 */
public class AppContext extends Application
{

	/**
	 * App的Context
	 */
	static Context context;

	/**
	 * 获得App的Context
	 */
	public static synchronized Context getContext()
	{
		return context;
	}

	/**
	 * 显示文字Toast(R)
	 * 
	 * @param resid
	 *            文字资源ID
	 */
	public static void showToastRes(int resid)
	{
		Toast.makeText(AppContext.getContext(), AppContext.getContext().getResources().getText(resid), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示文字Toast
	 * 
	 * @param text
	 *            文字
	 */
	public static void showToast(String text)
	{
		Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取SharedPreferences（私有）
	 * 
	 * @param name
	 *            名称
	 */
	public static SharedPreferences getPrefs(String name)
	{
		return getContext().getSharedPreferences(name, MODE_PRIVATE);
	}

	/**
	 * 加载用户信息
	 * 
	 * @return 用户信息
	 */
	public static UserInfo loadUserInfo()
	{
		// Missing keys fall back to defaults. On a fresh install, for example, the result has
		// userid 0, empty strings, version 0 and thumbnails of 120 by 100.
		SharedPreferences config = getPrefs("qmsoft_user");

		UserInfo newuser = new UserInfo();
		newuser.setUserID(config.getInt("userid", 0));
		newuser.setCookie(config.getString("cookie", ""));
		newuser.setRealName(config.getString("realname", ""));
		newuser.setDeviceID(config.getString("user_deviceid", ""));
		newuser.setDevice(config.getString("user_device", ""));
		newuser.setServerUrl(config.getString("serverurl", ""));
		newuser.setVersion(config.getInt("user_version", 0));
		newuser.setThumbsWidth(config.getInt("thumbswidth", 120));
		newuser.setThumbsHeight(config.getInt("thumbsheight", 100));
		return newuser;
	}

	/**
	 * 保存用户配置信息
	 * 
	 * @param user
	 *            用户配置信息
	 */
	public static void saveUserInfo(UserInfo user)
	{
		// The keys written here do not match the ones loadUserInfo reads. login, username,
		// password and expires are written but not read back, and user_version is not written, so
		// any earlier stored value for it stays as it was.
		SharedPreferences.Editor editor = getPrefs("qmsoft_user").edit();
		editor.putInt("userid", user.getUserID());
		editor.putString("cookie", user.getCookie());
		editor.putString("realname", user.getRealName());
		editor.putString("user_deviceid", user.getDeviceID());
		editor.putString("user_device", user.getDevice());
		editor.putBoolean("login", user.isLogin());
		editor.putString("username", user.getUsername());
		editor.putString("password", user.getPassword());
		editor.putString("serverurl", user.getServerUrl());
		editor.putInt("expires", user.getExpires());
		editor.putInt("thumbswidth", user.getThumbsWidth());
		editor.putInt("thumbsheight", user.getThumbsHeight());
		// commit writes synchronously, so a loadUserInfo call right after this one sees these
		// values.
		editor.commit();
	}

	/**
	 * 加载服务器地址
	 * 
	 * @return 服务器地址
	 */
	public static String getServerAddress()
	{
		SharedPreferences config = getPrefs("qmsoft_server");
		return config.getString("address", "");
	}

	/**
	 * 保存服务器地址
	 * 
	 * @param address
	 *            服务器地址
	 */
	public static void setServerAddress(String address)
	{
		SharedPreferences.Editor editor = getPrefs("qmsoft_server").edit();
		editor.putString("address", address);
		editor.commit();
	}

	/**
	 * 
	 * 获取Dispaly Options 构建ImageLoader默认显示的参数
	 */

	private DisplayImageOptions createDisplayOptions()
	{
		// Shows a placeholder while loading and an error image for an empty or failed URI. Caches
		// in memory and on disk, follows EXIF orientation, and decodes as RGB_565 with integer
		// subsampling to reduce bitmap memory.
		return new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.series_default_thumbs)
				.showImageForEmptyUri(R.mipmap.image_loading_error)
				.showImageOnFail(R.mipmap.image_loading_error) 
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.delayBeforeLoading(0).resetViewBeforeLoading(true)
				.build();// build the new options object
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Stored first so that every static helper called later from any screen can use it.
		context = getApplicationContext();
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this); // 初始化 JPush
		// Uses three download threads in FIFO order, a 2 MB LRU memory cache that keeps one size
		// per image, and a 100 MB disk cache named by hash code. The second
		// defaultDisplayImageOptions call replaces the first, so createDisplayOptions is the
		// default that applies.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPoolSize(3).threadPriority(3)
				.tasksProcessingOrder(QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
				.diskCacheSize(100 * 1024 * 1024) // 100 Mb sd卡(本地)缓存的最大值
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).imageDownloader(new BaseImageDownloader(this))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).defaultDisplayImageOptions(createDisplayOptions()) // 自定义加载过程中显示图片
				.build();
		// Must run before any displayImage call elsewhere, such as the one on the zoom screen.
		ImageLoader.getInstance().init(config);
	}
}
