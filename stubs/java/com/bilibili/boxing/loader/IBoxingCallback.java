// Stand-in for the Boxing image picker library (com.bilibili.boxing), which no registry here
// serves: told whether a full-size image was shown.
package com.bilibili.boxing.loader;

public interface IBoxingCallback {
    void onSuccess();

    void onFail(Throwable t);
}
