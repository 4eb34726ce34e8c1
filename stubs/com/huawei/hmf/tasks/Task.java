// Stand-in for Huawei's ML kit (com.huawei.hms / com.huawei.hmf), which no registry here serves:
// only the members the app calls, written from its callers.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs its work later on the main thread and then answers the listeners registered by then.
 */
public class Task<TResult> {

    private final List<OnSuccessListener<TResult>> mSuccessListeners = new ArrayList<>();
    private final List<OnFailureListener> mFailureListeners = new ArrayList<>();

    public Task(final Callable<TResult> work) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TResult result;
                try {
                    result = work.call();
                } catch (Exception e) {
                    for (OnFailureListener listener : mFailureListeners) {
                        listener.onFailure(e);
                    }
                    return;
                }
                for (OnSuccessListener<TResult> listener : mSuccessListeners) {
                    listener.onSuccess(result);
                }
            }
        });
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        mSuccessListeners.add(listener);
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        mFailureListeners.add(listener);
        return this;
    }
}
