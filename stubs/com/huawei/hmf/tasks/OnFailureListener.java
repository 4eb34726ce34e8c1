// Stand-in for Huawei's ML kit (com.huawei.hms / com.huawei.hmf), which no registry here serves:
// only the members the app calls, written from its callers.
package com.huawei.hmf.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
