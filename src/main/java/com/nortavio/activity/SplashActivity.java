/*
 * Shows the splash layout for two seconds with a fade from half to full opacity, then routes the
 * user once the fade ends. navigateOnStart warns about the network state and reads the login flag,
 * expiry and last seen version code from the "qmsoft_user" preferences. It then opens one of the
 * guide, home or login screens and finishes itself. JPush is told of each pause and resume.
 */
package com.nortavio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.jpush.android.api.JPushInterface;

import com.nortavio.AppContext;
import com.nortavio.R;
import com.nortavio.util.CommonUtils;

/**
 * 启动屏欢迎界面(自动登陆,引导界面)
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Version code read in onCreate before the animation starts, so it is set by the time
     * navigateOnStart compares it.
     */
    private int mAppVersion;//应用版本号

    final void navigateOnStart() {
        //1.检测网络
        int netStatus = CommonUtils.getNetworkType(this);
        // Type 0 and types above 1 each show a different warning; type 1 shows nothing. Navigation
        // goes on in every case.
        if (netStatus == 0)
            AppContext.showToastRes(R.string.no_network);
        else if (netStatus > 1)
            AppContext.showToastRes(R.string.no_wifi_network);

        //2.获取本地用户登录状态,SharedPreferences,用户版本
        SharedPreferences preferences = getSharedPreferences("qmsoft_user", Context.MODE_PRIVATE);
        boolean hasLogged = preferences.getBoolean("login", false);
        int saved_user_version = preferences.getInt("user_version", 0);
        // Expiry is in epoch seconds and is compared with the current time cut to int seconds; 0
        // means no expiry was ever saved.
        int savedExpires = preferences.getInt("expires", 0);

        //3.比较当前app版本和上一次保存在SP里的版本,若不一致则进入引导界面,否则根据登录状态跳转.
        if (mAppVersion == saved_user_version) {
            //3.1若用户已经登陆且当前时间在有效期内--->进入首页
            if (hasLogged && (int) (System.currentTimeMillis() / 1000) <= savedExpires) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                //有过登陆记录且过期了则提示一下
                if ((int) (System.currentTimeMillis() / 1000) > savedExpires && savedExpires != 0)
                    AppContext.showToastRes(R.string.login_is_expires);
                // Reached when not logged in or when expired. With savedExpires 400 and a current
                // time of 500 the expiry toast shows first; with savedExpires 0 no toast shows.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        } else {
            //3.2 否则,保存当前版本--->进入引导
            startActivity(new Intent(this, WelcomeActivity.class));
            // 保存此次版本号到用户偏好
            preferences.edit().putInt("user_version", mAppVersion).commit();
            // A fresh install reads user_version 0, so a version code of, say, 5 differs and the
            // guide shows. commit writes synchronously, so the next launch reads 5 and skips the
            // guide.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        View mView = View.inflate(this, R.layout.activity_splash, null);
        setContentView(mView);

        mAppVersion = CommonUtils.getVersionCode(this);

        //透明动画2s
        AlphaAnimation fadeIn = new AlphaAnimation(0.5f, 1.0f);
        fadeIn.setDuration(2000);
        mView.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs when the 2000 ms fade ends, so routing waits for the full splash.
                navigateOnStart();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);//极光的
        super.onPause();
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);//极光的
        super.onResume();
    }
}
