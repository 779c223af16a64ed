/*
 * Operations a card list offers to the drag helper, addressed by adapter position.
 */
package com.taldario.lock.throne.ui;

public interface CardManagerCallback {
	void onItemMove(int fromPosition, int toPosition);
	void onItemClick(int position);
	int getDragFlags(int position);
	int getSwipeFlags(int position);
}
