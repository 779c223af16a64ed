/*
 * Shuffles a set of hotwords, splits them into short and long ones around the average length, and
 * hands them out in batches laid out as lines of three weight units. setList must run first, since
 * it shuffles a copy of the words, resets both read cursors and creates the Random that
 * genNextList needs. Each genNextList or genSpecialList call continues from the shared cursors.
 * When one length group runs out it borrows from the other, and both restart once every word is
 * used.
 */
package org.solrirel.litebrowser.search.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.solrirel.searchprotocol.lib.HWInfo;

public class HotwordDiff {
    public static final boolean DEBUG = false;

    /**
     * Weight units per line; every row of myStyle sums to it, and it is also the number of styles
     * shuffled.
     */
    public static final int MAX_LINE_LENGTH = 3;
    /**
     * Layout weight per unit, so a weight-1 word gets about a third of a line and a weight-2 word
     * about two thirds.
     */
    public static final float WEIGHT = 0.33f;
    
    private List<HWInfo> shortList = new ArrayList<HWInfo>();
    private List<HWInfo> longList = new ArrayList<HWInfo>();
    /**
     * Next unread positions in shortList and longList; they carry across batches until setList
     * resets them.
     */
    private int shortIndex = 0, longIndex = 0;
    private List<HWInfo> hotwords = new ArrayList<HWInfo>();

    /**
     * Line styles as slot weights: three short words, short then long, or long then short.
     */
    int[][] myStyle = {{1, 1, 1}, {1, 2}, {2, 1}};
    private Random random;
    /**
     * Word counts of the first three lines chosen by the last pickStyleOrder call.
     */
    private List<Integer> eachCount = new ArrayList<Integer>(MAX_LINE_LENGTH);
    
    public final void setList(List<HWInfo> hotwords) {
        this.hotwords.clear();
        this.hotwords.addAll(hotwords);
        shortList.clear();
        longList.clear();

        // 使用系统当前时间作为seed shuffle hotwords 然后写入short表 和 long表
        long currentTimeNanoSec = System.nanoTime();
        random = new Random();
        Collections.shuffle(this.hotwords, new Random(currentTimeNanoSec));
        splitByLength();
    }

    private void splitByLength() {
        int count = 0;
        for (HWInfo hotword : hotwords) {
            count += hotword.txt.length();
        }
        // The list must be non-empty, because the integer division by its size throws
        // ArithmeticException otherwise. Words longer than the truncated average are long and the
        // rest are short, so the shortest word is always short. Example: lengths 3 and 4 give 7/2
        // = 3, so the 4-letter word is long.
        int goldenLength = count / hotwords.size();
        for (HWInfo hotword : hotwords) {
            if (hotword.txt.length() > goldenLength) {
                longList.add(hotword);
            } else {
                shortList.add(hotword);
            }
        }
        shortIndex = 0;
        longIndex = 0;
    }

    private List<Integer> pickStyleOrder() {
        eachCount.clear();
        List<Integer> pick_order = new ArrayList<Integer>(MAX_LINE_LENGTH);
        pick_order.add(0);
        pick_order.add(1);
        pick_order.add(2);
        long currentTimeNanoSec = System.nanoTime();
        Collections.shuffle(pick_order, new Random(currentTimeNanoSec));

        List<Integer> order = new ArrayList<Integer>(MAX_LINE_LENGTH);
        // Builds four line styles: the three shuffled ones plus one repeat. If firstone equals the
        // first shuffled style, that style is repeated third; otherwise firstone is put in front.
        // Either way every style appears and the two copies are never adjacent. Example: shuffle
        // [2, 0, 1] with firstone 0 gives [0, 2, 0, 1].
        int firstone = random.nextInt(MAX_LINE_LENGTH);
        if(firstone == pick_order.get(0).intValue()){
        	order.add(pick_order.get(0));
        	order.add(pick_order.get(1));
        	order.add(firstone);
        	order.add(pick_order.get(2));
        } else {
        	order.add(firstone);
        	order.add(pick_order.get(0));
        	order.add(pick_order.get(1));
        	order.add(pick_order.get(2));
        }
        // Only the first MAX_LINE_LENGTH styles are counted: style 0 holds three words and styles
        // 1 and 2 hold two each, so [0, 2, 0, 1] records [3, 2, 3].
        for (int i = 0; i < MAX_LINE_LENGTH; ++i) {
            switch (order.get(i)) {
                case 0:
                    eachCount.add(MAX_LINE_LENGTH);
                    break;
                case 1:
                    eachCount.add(MAX_LINE_LENGTH - 1);
                    break;
                case 2:
                    eachCount.add(MAX_LINE_LENGTH - 1);
                    break;
            }
        }
        return order;
    }
    
    public final List<Integer> getEachCount() {
        return eachCount;
    }

    public final List<HotwordInfo> genNextList() {
        List<HotwordInfo> nextList = new ArrayList<HotwordInfo>();
        for (int orderPick : pickStyleOrder()) {
            int[] entry = myStyle[orderPick];
            for (int k = 0; k < entry.length; ++k) {
                // A short slot takes the next short word, or the next long word once the short
                // ones are used up. When both are used up, both cursors restart and the slot takes
                // the first short word. With no short words it cycles through the long ones.
                if (entry[k] == 1) {
                    // add short word
                	if(shortList.size()!=0){
                		if (shortIndex < shortList.size()) {
                            nextList.add(new HotwordInfo(shortList.get(shortIndex), entry[k]));
                            shortIndex++;
                        } else {
                            if (longIndex < longList.size()) {
                            	nextList.add(new HotwordInfo(longList.get(longIndex), entry[k]));
                                longIndex++;
                            } else {
                            	shortIndex = 0;
                            	longIndex = 0;
                            	if(shortIndex < shortList.size()){
                            		nextList.add(new HotwordInfo(shortList.get(shortIndex), entry[k]));
                            		shortIndex++;
                            	}
                            }
                        }
                	} else {
	                if (longIndex < longList.size()) {
	                        nextList.add(new HotwordInfo(longList.get(longIndex), entry[k]));
	                        longIndex++;
	                } else {
	                	longIndex = 0;
	                	if(longIndex < longList.size()){
	                		nextList.add(new HotwordInfo(longList.get(longIndex), entry[k]));
					        longIndex++;
	                	}
		            }
                	}    
                } else if (entry[k] == 2) {
                    // add long word
                	if(longList.size()!=0){
                		  // Long slots mirror short ones with the roles swapped. longList is empty
                		  // exactly when all words have the same length, and short words then fill
                		  // these slots; the weight stays 2 whichever list the word came from.
                		  if (longIndex < longList.size()) {
  		                        nextList.add(new HotwordInfo(longList.get(longIndex), entry[k]));
  		                        longIndex++;
  		                } else {
  		                    if (shortIndex < shortList.size()) {
  		                    	nextList.add(new HotwordInfo(shortList.get(shortIndex), entry[k]));
  		                        shortIndex++;
  		                    } else {
  		                    	longIndex = 0;
  		                    	shortIndex = 0;
  		                    	if(longIndex < longList.size()){
  		                    		nextList.add(new HotwordInfo(longList.get(longIndex), entry[k]));
  		                            longIndex++;
  		                    	}
  		                    }
  		                }
                	} else {
                        if (shortIndex < shortList.size()) {
                        	nextList.add(new HotwordInfo(shortList.get(shortIndex), entry[k]));
                            shortIndex++;
                        } else {
                        	shortIndex = 0;
                        	if(shortIndex < shortList.size()){
                        		nextList.add(new HotwordInfo(shortList.get(shortIndex), entry[k]));
                                shortIndex++;
                        	}
                        }
                	}
                }
            }
        }
        return nextList;
    }

    public static class HotwordInfo {
        /**
         * The word and its slot weight, 1 or 2, which SearchHotwordView turns into the chip's
         * share of its row.
         */
        HWInfo hotwordinfo;
        int weight;

        public HotwordInfo(HWInfo averageHotwordInfo, int weight) {
        	hotwordinfo = averageHotwordInfo;
            this.weight = weight;
        }
    }

    /**
     * Takes two more weight-1 words under the same cursor rules as a short slot.
     */
    public final List<HotwordInfo> genSpecialList() {
        ArrayList<HotwordInfo> nextList = new ArrayList<HotwordInfo>();
        
        addSingleHotword(nextList);
        addSingleHotword(nextList);
        
        return nextList;
    }

    private void addSingleHotword(List<HotwordInfo> nextList_) {
    	if(shortList.size()!=0){
    		if (shortIndex < shortList.size()) {
                nextList_.add(new HotwordInfo(shortList.get(shortIndex), 1));
                shortIndex++;
            } else {
                if (longIndex < longList.size()) {
                	nextList_.add(new HotwordInfo(longList.get(longIndex), 1));
                    longIndex++;
                } else {
                	shortIndex = 0;
                	longIndex = 0;
                	if(shortIndex < shortList.size()){
                		nextList_.add(new HotwordInfo(shortList.get(shortIndex), 1));
                        shortIndex++;
                	}
                }
            }
    	} else {
            if (longIndex < longList.size()) {
                    nextList_.add(new HotwordInfo(longList.get(longIndex), 1));
                    longIndex++;
            } else {
            	longIndex = 0;
            	if(longIndex < longList.size()){
            		nextList_.add(new HotwordInfo(longList.get(longIndex), 1));
			        longIndex++;
            	}
            }
    	}       
    }
}
