package com.drarinor.integrate.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.drarinor.integrate.api.IApplicationListener;
import com.drarinor.integrate.api.SDKCXY;
import com.drarinor.integrate.sdk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CXYApplicationTest {

    @Test
    public void startSetsUpSdkCrashHandlerAndActivityTracking() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof CXYApplication);
        assertSame(application, SDKCXY.getInstance().getApplication());
        assertSame(MyCrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LifecycleCallbacks.getInstance().closeAllActivity();
        assertTrue(activity.isFinishing());
    }

    /** A game's own application logic, named in the meta-data. */
    public static class Proxy implements IApplicationListener {
        static final List<String> calls = new ArrayList<>();

        @Override
        public void onProxyCreate() {
            calls.add("create");
        }

        @Override
        public void onProxyAttachBaseContext(Context base) {
            calls.add("attach");
        }

        @Override
        public void onProxyConfigurationChanged(Configuration config) {
            calls.add("configuration");
        }
    }

    @Test
    public void proxyApplicationNamedInMetaDataRuns() {
        Application host = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("CXY_APPLICATION_PROXY_NAME", Proxy.class.getName());
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName())
                .applicationInfo.metaData = metaData;
        CXYApplication application = new CXYApplication();
        try {
            application.attachBaseContext(host);
            application.onCreate();
            application.onConfigurationChanged(new Configuration());
        } finally {
            SDKCXY.getInstance().setApplication(host);
        }
        assertEquals("[attach, create, configuration]", Proxy.calls.toString());
    }
}
