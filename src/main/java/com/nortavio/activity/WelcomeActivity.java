/*
 * Shows the first-run guide: one full-screen page per image in welcomeImages inside a ViewPager,
 * with a row of dot indicators below it. onCreate builds the pages and dots, attaches
 * WelcomePagerAdapter and WelcomePageChangeListener, and hides the start button. Tapping the start
 * button asks the launcher for a home screen shortcut to SplashActivity, then opens LoginActivity
 * and closes this screen.
 */
package com.nortavio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortavio.AppContext;
import com.nortavio.R;
import com.nortavio.base.BaseActivity;

import java.util.ArrayList;

/**
 * 功能：引导界面，用于向用户介绍应用程序
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;// Pager根布局
    Button goButton;
    ArrayList<ImageView> pageViews;// ArrayList中的每一个的ImageView... 是可以展示在Pager中的View
    ImageView[] dotViews = null;// Dots<小圆点>
    /**
     * The page count comes from this array, and both the pages and the dots are sized from it, so
     * adding a guide page needs only one more resource here.
     */
    private int[] welcomeImages = {R.mipmap.vp_welcome1,R.mipmap.vp_welcome2,R.mipmap.vp_welcome3};// 引导页图片

    /**
     * Sends the install-shortcut broadcast with duplicates disallowed, the app name and logo, and
     * a launch intent to SplashActivity, so the shortcut goes through the version and login
     * routing. The toast is shown right after sending, with no reply from the launcher.
     */
    private void createShortcut() {
        // 创建快捷方式的Intent
        Intent shortcutintent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 不允许重复创建
        shortcutintent.putExtra("duplicate", false);
        // 需要现实的名称
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                getString(R.string.app_name));
        // 快捷图片
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
                R.mipmap.ic_logo);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // 点击快捷图片，运行的程序主入口
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(this,
                SplashActivity.class));
        // 发送广播。OK
        sendBroadcast(shortcutintent);
        AppContext.showToastRes(R.string.tjzmkjfs);
    }

    @Override
    public void onClick(View v) {
        // Only btn_go is handled; other views do nothing.
        switch (v.getId()) {
            case R.id.btn_go:
                createShortcut();
                Intent goLogin = new Intent();
                goLogin.setClass(WelcomeActivity.this, LoginActivity.class);
                startActivity(goLogin);
                finish();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        LinearLayout dotsLayout = (LinearLayout) findViewById(R.id.linl_welcome);
        viewPager = (ViewPager) findViewById(R.id.vp_welcome);
        goButton = (Button) findViewById(R.id.btn_go);
        // Invisible rather than gone, so it keeps its space in the layout while hidden.
        goButton.setVisibility(View.INVISIBLE);

        pageViews = new ArrayList<>();
        for (int i = 0; i < welcomeImages.length; i++) {
            ImageView imageView = new ImageView(WelcomeActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setBackgroundResource(welcomeImages[i]);
            pageViews.add(imageView);
        }

        // One dot per page at the same index, so dot i marks page i.
        dotViews = new ImageView[pageViews.size()];

        //初始化小圆点边界
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView imageView = new ImageView(WelcomeActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dotViews[i] = imageView;
            //设置默认小圆点，第一次加载进来默认选中的图标应该是第一个小圆点
            if (i == 0) {
                // Dot 0 starts selected because the pager opens on page 0.
                dotViews[i].setBackgroundResource(R.mipmap.ic_page_pressed);
            } else {
                dotViews[i].setBackgroundResource(R.mipmap.ic_page_normal);
            }
            // A 25 by 1 pixel blank view after each dot spaces the dots apart; three pages give
            // dot, space, dot, space, dot, space.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(25, 1);
            View space = new View(WelcomeActivity.this);
            space.setLayoutParams(params);

            dotsLayout.addView(dotViews[i]);
            dotsLayout.addView(space);

            //初始化ViewPager适配器
            WelcomePagerAdapter pagerAdapter = new WelcomePagerAdapter(WelcomeActivity.this);
            viewPager.setAdapter(pagerAdapter);

            //绑定监听事件===滑动时改变小黑点
            viewPager.addOnPageChangeListener(new WelcomePageChangeListener(this));

            //开始按钮->登陆界面
            goButton.setOnClickListener(this);
        }
    }
}
