/*
 * Stand-in for an installed theme package (another app): its activity answers com.prinedex.regina.THEME
 * (category DEFAULT) under a label, and its resources hold the drawables named when it is installed, which
 * the launcher's theme and wallpaper selectors look up by name.
 */
package hosts;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.shadows.ShadowPackageManager;

public class ThemePackage extends Resources {
    private final String packageName;
    private final Map<String, Integer> drawables = new HashMap<>();

    private ThemePackage(String packageName) {
        super(new AssetManager(), null, null);
        this.packageName = packageName;
    }

    public static void install(Context context, String packageName, String label, String... drawableNames) {
        ThemePackage resources = new ThemePackage(packageName);
        for (String name : drawableNames) {
            resources.drawables.put(name, 0x7f020000 + resources.drawables.size());
        }
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        ActivityInfo theme = new ActivityInfo();
        theme.packageName = packageName;
        theme.name = packageName + ".Theme";
        theme.nonLocalizedLabel = label;
        theme.applicationInfo = app;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).addOrUpdateActivity(theme);
        IntentFilter filter = new IntentFilter("com.prinedex.regina.THEME");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName(packageName, theme.name),
                    filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ShadowPackageManager.resources.put(packageName, resources);
    }

    @Override
    public int getIdentifier(String name, String type, String pkg) {
        Integer id = "drawable".equals(type) && packageName.equals(pkg) ? drawables.get(name) : null;
        return id == null ? 0 : id;
    }

    @Override
    public Drawable getDrawable(int id) {
        if (!drawables.containsValue(id)) {
            throw new NotFoundException("0x" + Integer.toHexString(id));
        }
        // Any listed id gives a ColorDrawable whose colour is the id itself, unlike Resources,
        // which loads the image the resource names.
        return new ColorDrawable(id);
    }
}
