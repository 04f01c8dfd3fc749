/*
 * Fixed folders under external storage, computed once when the class loads. Only imagePath ends
 * with a separator, so callers append a bare file name to it and a separator plus name to the
 * others.
 */
package com.nortavio.util;

import android.os.Environment;

import java.io.File;

/**
 * 存储目录 (外部存储下的 nortavio 目录)
 */
public class StoragePaths {

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "nortavio";

    // 更新包下载目录, 不带结尾分隔符
    public static final String DOWNLOAD_DIR = ROOT_DIR + File.separator + "download";

    // 录音目录, 不带结尾分隔符
    public static final String VOICE_DIR = ROOT_DIR + File.separator + "voice";

    // 拍照目录, 带结尾分隔符 (调用处直接拼接文件名)
    public static final String imagePath = ROOT_DIR + File.separator + "image" + File.separator;
}
