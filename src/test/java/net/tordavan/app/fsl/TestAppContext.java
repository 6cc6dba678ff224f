/*
 * Clears static singletons and the EventCenter listener map through reflection before the app's
 * own onCreate runs, so each test's application starts from empty shared state.
 */
package net.tordavan.app.fsl;

import com.smart.common.event.EventCenter;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import net.tordavan.app.fsl.app.DpAppConfig;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.maoyan.ConfigManager;
import net.tordavan.app.fsl.maoyan.ICVSSUserModule;
import net.tordavan.app.fsl.maoyan.MaoYanManager;
import net.tordavan.app.fsl.maoyan.MaoYanPushTagsManager;
import net.tordavan.app.fsl.push.MessageTool;
import net.tordavan.app.fsl.utils.SaveColorUtil;

/**
 * The app under Robolectric (robolectric.properties names it). A process keeps its singletons for
 * its life, but every test gets a new application in the same class loader: the singletons that
 * hold the last test's context, subscribers or peephole session start afresh, so no test sees
 * another's session.
 */
public class TestAppContext extends DpAppContext {

    @Override
    public void onCreate() {
        // Fields are looked up by name as strings, so renaming a field in any of these classes
        // breaks this only when it runs.
        ReflectionHelpers.setStaticField(DpAppConfig.class, "appConfig", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(MessageTool.class, "messageTool", null);
        ReflectionHelpers.setStaticField(SaveColorUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(ConfigManager.class, "instance", null);
        ReflectionHelpers.setStaticField(MaoYanPushTagsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(MaoYanManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ICVSSUserModule.class, "instance", null);
        // The listeners map is emptied in place, so the field keeps the same map object.
        ReflectionHelpers.<Map<?, ?>>getStaticField(EventCenter.class, "listeners").clear();
        // This runs after the reset, so whatever the parent's onCreate creates or registers lands
        // in the emptied state.
        super.onCreate();
    }
}
