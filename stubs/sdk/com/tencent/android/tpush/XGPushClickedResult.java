// Stand-in for the Tencent XG push SDK (not served here): a notification that was opened (0) or cleared (2).
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final long actionType;
    private final String customContent;

    XGPushClickedResult(long actionType, String customContent) {
        this.actionType = actionType;
        this.customContent = customContent;
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult[actionType=" + actionType + ", customContent=" + customContent + "]";
    }
}
