/*
 * Stand-in for the store's licence service (the app behind action com.skt.arm.aidl.IArmService). It always
 * refuses: loadPage answers REFUSED for every caller and records what it was asked. install(app) makes it
 * resolvable and bindable the way the installed service would be.
 */
package hosts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.skt.arm.aidl.ArmServiceStub;

import java.util.ArrayList;
import java.util.List;

public class LicenceService {
    public static final String ACTION = "com.skt.arm.aidl.IArmService";
    public static final ComponentName COMPONENT = new ComponentName("com.skt.arm", "com.skt.arm.ArmService");
    public static final int REFUSED = 1;
    public static final List<String> asked = new ArrayList<String>();

    public static void install(Application app) {
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(COMPONENT);
        shadowOf(app.getPackageManager()).addIntentFilterForService(COMPONENT, new IntentFilter(ACTION));
        Intent bind = new Intent(ACTION).setClassName(COMPONENT.getPackageName(), COMPONENT.getClassName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, COMPONENT, new ArmServiceStub() {
            public int loadPage(String url) {
                asked.add(url);
                return REFUSED;
            }
        });
    }
}
