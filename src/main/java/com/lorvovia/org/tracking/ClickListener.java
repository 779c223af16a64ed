/*
 * Card callbacks; CalendarCardView calls onDismiss before handling each click.
 */
package com.lorvovia.org.tracking;

/**
 * 点击监听类
 */

public interface ClickListener {
    void onClick();

    void onDismiss();
}
