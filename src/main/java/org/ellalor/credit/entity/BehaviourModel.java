/*
 * Data holder that pairs per-task credit entries with current and total credit figures.
 */
package org.ellalor.credit.entity;

import java.util.List;

import org.ellalor.account.core.contract.NotProguard;

@NotProguard
public class BehaviourModel {
    public List<TaskCredit> tasks;
    public long currentCredit;
    public long totalCredit;

    @NotProguard
    public static class TaskCredit {
        public int taskId;
        /**
         * Boxed Boolean, so it can be null as well as true or false.
         */
        public Boolean completed;
        public long taskCredit;
    }
}
