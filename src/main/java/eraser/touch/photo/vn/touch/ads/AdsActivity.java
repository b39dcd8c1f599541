package eraser.touch.photo.vn.touch.ads;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenlavo.ads.CustomAdManager;

import java.util.List;

import vn.remove.photo.content.R;

/**
 * The maker's other apps, as CustomAdManager fetched them from remote config; each row opens the
 * app's store listing.
 */
public class AdsActivity extends AppCompatActivity {

    private void openStoreListing(String packageName) {
        try {
            // The market: scheme opens the listing in a store app when one is installed.
            startActivity(new Intent(Intent.ACTION_VIEW).setData(
                    Uri.parse("market://details?id=" + packageName)));
        } catch (android.content.ActivityNotFoundException ignored) {
            // No store app handles market:, so the same listing is tried as a web URL.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            // If nothing handles the web URL either, the tap does nothing.
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ignored2) {
            }
        }
    }

    private void showOtherApps() {
        CustomAdManager manager = CustomAdManager.Companion.getInstance();
        // Read again here: ads may be off (never fetched), or remote config changed since they started.
        manager.fetchAd(this);
        List<CustomAdManager.CustomAd> apps = manager.getCustomAds();
        LinearLayout appList = findViewById(R.id.llOtherApps);
        // Cleared first, so calling this again does not duplicate rows.
        appList.removeAllViews();
        for (CustomAdManager.CustomAd app : apps) {
            View item = getLayoutInflater().inflate(R.layout.item_other_app, appList, false);
            ((TextView) item.findViewById(R.id.tvOtherAppName)).setText(app.getName());
            ((TextView) item.findViewById(R.id.tvOtherAppPackage)).setText(app.getPackageName());
            // The row and its install button share one listener and open the same listing.
            View.OnClickListener open = v -> openStoreListing(app.getPackageName());
            item.setOnClickListener(open);
            item.findViewById(R.id.btnOtherAppInstall).setOnClickListener(open);
            appList.addView(item);
        }
        // The "no other apps" text shows only when the list is empty, for example when remote
        // config has no items.
        findViewById(R.id.tvNoOtherApps).setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);

        Toolbar toolbar = findViewById(R.id.tbOtherApps);
        toolbar.setNavigationOnClickListener(v -> finish());

        showOtherApps();
    }
}
