/*
 * Tests the main screen's gating and outbound actions. A vault button first requests the two
 * storage permissions and opens the album screen only once both are granted; the privacy icon
 * opens a screen that loads a bundled HTML asset; share, rate and more-apps each start an outside
 * intent. Robolectric shadows stand in for the permission dialog, the package manager and the web
 * view.
 */
package com.gartefen.flashvault;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.gartefen.flashvault.activity.PNA_MainActivity;
import com.gartefen.flashvault.activity.PNA_PrivacyPolicy;
import com.gartefen.flashvault.functionality.image.activity.PNA_SecureAlbumActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class MainActivityTest extends AppTestSupport {

    /**
     * Order matters: the request is compared element by element with this array.
     */
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void aVaultOpensOnlyOnceTheStoragePermissionsAreGranted() {
        PNA_MainActivity main = launch(PNA_MainActivity.class);
        click(main, R.id.btn_images);
        // Robolectric records a permission request as a started activity with the
        // request-permissions action, so this confirms the request was made.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(STORAGE_PERMISSIONS, request.requestedPermissions);

        // The callback gets a mixed result, the first permission granted and the second denied; a
        // toast appears for each, the denial last.
        main.onRequestPermissionsResult(request.requestCode, STORAGE_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.showedToast("Permission granted"));
        assertEquals("Permission denied", lastToast());

        // Only after the application actually holds both permissions does a second click open the
        // secure album screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE_PERMISSIONS);
        click(main, R.id.btn_images);
        follow(main, PNA_SecureAlbumActivity.class);
    }

    @Test
    public void privacyPolicyShowsTheBundledPage() throws Exception {
        PNA_MainActivity main = launch(PNA_MainActivity.class);
        click(main, R.id.iv_privacy);
        PNA_PrivacyPolicy policy = follow(main, PNA_PrivacyPolicy.class);

        assertEquals("Privacy Policy", ((TextView) policy.findViewById(R.id.my_header_text)).getText().toString());
        WebView webView = policy.findViewById(R.id.wv_privacy_policy);
        // Both the web view's last loaded address and the bundled asset's content are checked, so
        // the page must be wired up and also contain the heading.
        assertEquals("file:///android_asset/privacy.html", shadowOf(webView).getLastLoadedUrl());
        try (InputStream page = policy.getAssets().open("privacy.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Privacy Policy</h1>"));
        }
    }

    @Test
    public void shareRateAndMoreAppsOpenTheirIntents() {
        PNA_MainActivity main = launch(PNA_MainActivity.class);
        click(main, R.id.iv_share_app);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is expected to end with the store details query built from the app's
        // package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.gartefen.flashvault"));

        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, starting an intent that nothing resolves would throw, so each
        // target gets a registered handler first.
        shadowOf(app).checkActivities(true);
        Uri market = Uri.parse("market://details?id=com.gartefen.flashvault");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), handler("store"));
        Uri web = Uri.parse("http://play.google.com/store/apps/developer?id=Example Publisher");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), handler("browser"));

        click(main, R.id.iv_rate_app);
        assertEquals(market, shadowOf(main).getNextStartedActivity().getData());
        click(main, R.id.iv_more_app);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getData());
    }

    /**
     * Builds a minimal resolve entry whose package and activity names are derived from the given
     * word, enough for the package manager shadow to treat an intent as handled.
     */
    private static ResolveInfo handler(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example." + name;
        info.activityInfo.name = "com.example." + name + ".Main";
        return info;
    }
}
