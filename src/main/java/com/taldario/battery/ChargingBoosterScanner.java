/*
 * Receives the result of a running-process scan and turns it into a booster card. ChargingHandler
 * sets cardType and starts the scan; onScanFinished drops null and white-listed entries, builds
 * the card with a title chosen by cardType and app count, shows it through CardScheduler, may post
 * it on the event bus, and then reports a card closure to GuideCardManager. Nothing is shown
 * unless ChargingManager has an active session.
 */
package com.taldario.battery;

import android.content.Context;

import app.guide.CardScheduler;
import app.guide.GuideCardManager;
import com.taldario.locker.sdk.R;
import com.sword.taskmanager.processclear.ProcessRunningInfo;
import com.sword.taskmanager.processclear.RunningProcessChecker;
import config.remote.CardRemoteConfig;
import app.card.BoosterCard;
import app.event.BusEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 *  Running Process survey class, which is a running program in memory
 *
 * </pre>
 */
public final class ChargingBoosterScanner implements RunningProcessChecker.ProcessScanCallback {

    RunningProcessChecker processChecker;
	private Context context = null;
	/**
	 * Set before each scan; 16 and 17 select fixed titles, any other value a count-based title.
	 */
	int cardType;

    public ChargingBoosterScanner(Context context) {
    	this.context = context.getApplicationContext();
        processChecker = new RunningProcessChecker(this.context, this);
    }

    @Override
    public final void onScanFinished(long processSize, int count, List<ProcessRunningInfo> list) {
        Context context = this.context;
        
        // keep local reference
        List<ProcessRunningInfo> temp = new ArrayList<ProcessRunningInfo>();
        if (list != null && list.size() > 0) {
        	for (ProcessRunningInfo info : list) {
        		//filter out the running program is in the white-list
        		if (info != null && !info.isWhiteApp()){
        			temp.add(info);
        		}
        	}
        }
        
        //Running process into the final list of memory
        List<ProcessRunningInfo> infoList = temp;
        
        int infoCount = infoList.size();
		if (ChargingManager.getInstance(this.context).isEnabled()) {
			 //speedup module to show the locker cards
			BoosterCard card = new BoosterCard(context);
			card.showSearch = BatterySettings.getInstance(context).searchEnabled;
			card.count = infoCount;
	        card.setApps(infoList);
	        card.iconRes = R.drawable.locker_booster;
	        
	        if (this.cardType == 16) {
	        	card.title = context.getString(R.string.locker_card_booster2_title);
	        } else if (this.cardType == 17) {
	        	card.title = context.getString(R.string.locker_card_booster3_title);
	        } else {
		        if (infoCount <= 0) {
		            card.title = context.getString(R.string.boost_app_nothing);
		        } else {
		            card.title = context.getString(R.string.locker_booster_not_charging_title, infoCount);
		        }
	        }
	        
	        card.subtitle = context.getString(R.string.locker_booster_charging_lable);
	        
	        // show card
	        GuideCardManager.CardInfo cardInfo = new GuideCardManager.CardInfo();

	        cardInfo.type = this.cardType;
	        // The position is read from remote config for every card.
	        cardInfo.position = CardRemoteConfig.getInstance(this.context).getBoostCardPosition();
	        card.info = cardInfo;
	        
	        CardScheduler.showCard(cardInfo, card);
	        
	        // Event 383 is posted only when LockerStateManager.screenOn is false.
	        boolean screenOn = ChargingManager.getInstance(this.context).isActive();
	        if (!screenOn) {
	        	EventBus.getDefault().post(new BusEvent(383, card));
	        }
	        
	        // Called after every shown card, whether or not event 383 was posted.
	        GuideCardManager.getInstance(context).onCardClosed(true);
		}
    }

}
