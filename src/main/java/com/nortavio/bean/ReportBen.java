/*
 * Holds a record count and three audit flags with plain getters and setters.
 */
package com.nortavio.bean;

public class ReportBen {

    private int records;
    /**
     * Accessors drop the "is" prefix when setting, so setMyAudit writes isMyAudit and setAudit
     * writes isAudit.
     */
    private boolean isMyAudit;
    private boolean userCanAudit;
    private boolean isAudit;

    public int getRecords() {
        return records;
    }

    public boolean isAudit() {
        return isAudit;
    }

    public boolean isMyAudit() {
        return isMyAudit;
    }

    public boolean isUserCanAudit() {
        return userCanAudit;
    }

    public void setAudit(boolean audit) {
        isAudit = audit;
    }

    public void setMyAudit(boolean myAudit) {
        isMyAudit = myAudit;
    }

    public void setRecords(int records) {
        this.records = records;
    }

    public void setUserCanAudit(boolean userCanAudit) {
        this.userCanAudit = userCanAudit;
    }
}
