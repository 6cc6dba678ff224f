package net.tordavan.app.fsl.ui.main;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric cannot launch an activity through ActivityThread.startActivityNow, which
 * LocalActivityManager uses. This shadow creates the embedded activity with Robolectric instead,
 * brings it to the created state (the state a manager that was only given dispatchCreate moves
 * it to) and makes it a child of the manager's parent, as the real manager does.
 */
@Implements(LocalActivityManager.class)
public class LocalActivityManagerShadow {
    @RealObject
    private LocalActivityManager realManager;
    private final Map<String, Activity> activities = new HashMap<>();

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        Activity activity = Robolectric.buildActivity(activityClass(intent), new Intent(intent)).create().get();
        ReflectionHelpers.setField(Activity.class, activity, "mParent", ReflectionHelpers.getField(realManager, "mParent"));
        activities.put(id, activity);
        return activity.getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        return activities.get(id);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
