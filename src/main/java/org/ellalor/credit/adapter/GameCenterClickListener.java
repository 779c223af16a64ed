/*
 * Opens the game center with the adapter's context when the activities section's title bar is
 * tapped.
 */
package org.ellalor.credit.adapter;

import android.view.View;

import org.ellalor.credit.utils.JumpHelper;

/**
 * 游戏列表》游戏中心点击
 */
class GameCenterClickListener implements View.OnClickListener{
    final CreditCenterAdapter owner;
    GameCenterClickListener(CreditCenterAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        JumpHelper.showGameCenter(owner.context);
    }
}
