package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

/** Plain stand-in for the Huawei Scan Kit's OnResultCallback. */
public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
