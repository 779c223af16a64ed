/*
 * Contract for views that scale while pressed. ObjectAnimator drives the scale through the
 * pressAttention getter and setter named by PROPERTY_PRESS_ATTENTION.
 */
package org.uma.graphics.view;

public interface IAnimationView
{
	/**
	 * 按下缩放属性
	 */
	String PROPERTY_PRESS_ATTENTION = "pressAttention";

	/**
	 * 获取View点击缩放因子数值
	 */
	float getPressAttention();

	/***
	 * 设置View点击缩放因子数值
	 */
	void setPressAttention(float pressAttention);

	/**
	 * 是否被按住
	 */
	boolean isPressed();

	/***
	 * 获取View按下时绘制的X坐标
	 */
	float getPressPivotX();

	/***
	 * 获取View按下时绘制的Y坐标
	 */
	float getPressPivotY();
}
