/*
 * Plain enum of touch modes, with no fields or behaviour of its own.
 */
package com.nortavio.util;

/**
 * 图像浏览的触摸模式: 翻页, 窗宽窗位, 缩放, 平移, 放大镜
 */
public enum ImageMode {
    DEFAULT, WLWC, ZOOM, TRANSLATION, MAGNIFIER
}
