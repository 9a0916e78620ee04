package com.drabetro.account;

import android.app.Application;

import com.drabetro.android.DrabeTro;
import com.drabetro.model.SplashData;
import com.drabetro.model.User;
import com.drabetro.tool.Tool;

import org.robolectric.RuntimeEnvironment;

/** The app as its splash screen leaves it: the API set up, the CMS's start data kept, nobody logged in. */
final class Started {
    private Started() {
    }

    static Application app(int mobileCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DrabeTro.setContext(app);
        ((DrabeTro) app).initApi();
        Tool.storeUserInfo(app, new User());
        mobileCode(app, mobileCode);
        return app;
    }

    /** The start data with the CMS's mobile check setting ("mobilecode") on or off. */
    static void mobileCode(Application app, int on) throws Exception {
        SplashData data = DrabeTro.getApi().requestSplashData(480, 800);
        data.setMobilecode(on);
        Tool.storeSplashData(app, data);
    }
}
