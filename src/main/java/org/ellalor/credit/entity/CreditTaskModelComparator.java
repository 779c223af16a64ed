/*
 * Orders CreditTaskModel objects by completeState, highest state first.
 */
package org.ellalor.credit.entity;

import java.util.Comparator;

final class CreditTaskModelComparator implements Comparator {
    CreditTaskModelComparator() {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        return this.compareCompleteState((CreditTaskModel) o1, (CreditTaskModel) o2);
    }

    /**
     * Two tasks both in completeState 1 count as equal.
     */
    public final int compareCompleteState(CreditTaskModel t1, CreditTaskModel t2) {
        // Computes t2 minus t1, so a higher state sorts earlier: with t1 in state 2 and t2 in
        // state 0 the result is -2, and t1 comes first.
        return t1.completeState != 1 || t2.completeState != 1?t2.completeState - t1.completeState:0;
    }
}
