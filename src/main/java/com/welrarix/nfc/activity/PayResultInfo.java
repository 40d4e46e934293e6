/*
 * Plain holder for a result status string and a result memo string, with a getter and setter for
 * each; both stay null until set.
 */
package com.welrarix.nfc.activity;

public final class PayResultInfo {

    private String resultStatus;

    private String resultMemo;

    public final String getResultStatus() {
        return resultStatus;
    }

    public final void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public final String getResultMemo() {
        return resultMemo;
    }

    public final void setResultMemo(String resultMemo) {
        this.resultMemo = resultMemo;
    }

}
