package com.taldario.loadingpage.battery;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;

/**
 * 动画特效
 */
interface AnimationEffect {
    /**
     * Effect lifecycle: setup, prepare with the view size, then start, draw and advance per frame,
     * and pause or stop. The boolean results report whether the step took effect.
     */
    void setup(@NonNull Context context, @NonNull AnimationConfig config);
    /**
     * 准备阶段
     *
     * @param config 初始化所需参数
     * @param width  动画宽度
     * @param height 动画高度
     * @return 是否准备成功
     */
    boolean prepare(@NonNull AnimationConfig config, int width, int height);

    /**
     * 开始绘制
     *
     * @param canvas 画布
     */
    boolean draw(Canvas canvas);

    /**
     * 执行下一帧
     *
     * @param config 初始化所需参数
     */
    boolean advance(@NonNull AnimationConfig config);

    /**
     * 开始动画
     */
    boolean start();

    /**
     * 暂停动画
     *
     * @return 是否执行成功
     */
    boolean pause();

    /**
     * 停止动画并释放资源
     */
    boolean stop();

    /**
     * 是否已完成动画
     *
     * @return 是否成功完成了动画
     */
    boolean isFinished();

    /**
     * 重置状态
     */
    void reset();
}
