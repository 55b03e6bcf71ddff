package com.fendavio.wallpapershd;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * The app as Robolectric installs it for the tests and the start: before the app is created, the
 * host gives the package the signature of the Google Play build, as Android does from the APK.
 */
public class TestWallpapersHDApplication extends WallpapersHDApplication {
    /**
     * A fixed signature that stands for the Google Play build. ViewerActionsTest expects it to
     * select the Google cross promotion.
     */
    static final Signature RELEASE_SIGNATURE = new Signature("wallpapershd-release-certificate".getBytes());

    @Override
    public void onCreate() {
        try {
            // Installed before super.onCreate(), so anything the app checks while it is being
            // created already sees this signature.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            info.signatures = new Signature[] { RELEASE_SIGNATURE };
            shadowOf(getPackageManager()).installPackage(info);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
