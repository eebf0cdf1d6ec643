/*
 * Application entry point that only passes TinkerApplication a flag value, the delegate class
 * com.quavora.scrat.App and Tinker's loader class.
 */
package com.quavora.scrat;

import com.tencent.tinker.loader.app.TinkerApplication;

public class JYApplication extends TinkerApplication {

    public JYApplication() {
        super(7,
                "com.quavora.scrat.App",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }
}
