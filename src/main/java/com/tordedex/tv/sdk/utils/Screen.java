/*
 * Base for full-canvas screens: subclasses supply init, clear, update and draw, while the base
 * keeps an id and an active flag. Construction first runs garbage collection and resets
 * TVSDKView's key state, and SW and SH give a shared 1280 by 720 size.
 */
package com.tordedex.tv.sdk.utils;

/**
 * 屏幕显示基类
 * 提供基本游戏面板接口
 *
 */
abstract class Screen {
    /**画布宽度*/
    public static int SW = 1280;
    /**画布高度*/
    public static int SH = 720;
    /*
     * 画面ID
     */
    public int screenId = 0;
    /*
     * 画面是否生效
     */
    private boolean isActive = false;

    public Screen(int screenId) {
        this.screenId = screenId;
        System.gc();
        TVSDKView.keyReset();
    }

    /**
     * 面板画布初始化
     */
    public abstract void init();

    public abstract void clear();

    public abstract void update();

    /**
     * 面板绘制
     * @param g 画笔
     */
    public abstract void draw(Graphics g);

    public void setActive(boolean b) {
        isActive = b;
    }

    public boolean getActive() {
        return isActive;
    }
}
