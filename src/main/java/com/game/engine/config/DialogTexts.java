/*
 * Chinese strings for menu and dialog prompts, plus two-element label arrays whose order matches
 * STATE_ON = 0 and STATE_OFF = 1: index 0 is the on or yes label, index 1 the off or no label.
 */
package com.game.engine.config;

/**
 * 对话框提示文本常量类
 * 统一管理菜单和对话框中使用的提示文本
 */
public class DialogTexts {

    /** 开启状态 */
    public static final int STATE_ON = 0;

    /** 关闭状态 */
    public static final int STATE_OFF = 1;

    public static final String TEXT_BUTTON_2 = "取消";

    public static final String TEXT_PROMPT_MUSIC = "是否开启音乐?";

    // 死亡相关
    public static final String TEXT_PROMPT_DEAD = "你已经死亡。";

    public static final String TEXT_OK = "确定";

    // ========== 选项字符串数组 ==========

    // 音乐选项（开启/关闭）
    public static final String[] MUSIC_LABELS = { "音乐开", "音乐关" };

    // 是/否
    public static final String[] YES_NO_LABELS = { "是", "否" };
}
