/*
 * Keeps process-wide static settings: the application class, the config, the debug flag and the
 * list of code manipulators that View applies to loaded markup. run registers IncludeManipulation
 * before it stores the class and config.
 */
package ir.zennovik.sdk;

import ir.zennovik.sdk.xmlmanipulators.IncludeManipulation;
import ir.zennovik.sdk.xmlmanipulators.ManipulatorInterface;

import java.util.ArrayList;
import java.util.List;

public class ZennovikApplication {
    protected static Class appClass;
    protected static APSConfig config;
    protected static boolean debug = false;
    protected static List<ManipulatorInterface> codeManipulators = new ArrayList<>();

    public static void run(Class appClass, String[] args, APSConfig config) {
        registerCodeManipulator(new IncludeManipulation());
        ZennovikApplication.appClass = appClass;
        ZennovikApplication.config = config;
    }

    public static void registerChannel(APSChannel channel) {
        channel.init();
    }

    public static  void setDebug(boolean debug) {
        ZennovikApplication.debug = debug;
    }

    /**
     * Manipulators are unique by getName: one whose name is already present is ignored, so the
     * first registration wins and list order is registration order.
     */
    public static void registerCodeManipulator(ManipulatorInterface manipulator) {
        for (ManipulatorInterface mi : codeManipulators) {
            if (mi.getName().equals(manipulator.getName())) {
                return;
            }
        }
        codeManipulators.add(manipulator);
    }



    /**
     * Returns the live list, so manipulators registered later apply to views loaded after that
     * point.
     */
    public static List<ManipulatorInterface> getCodeManipulators() {
        return codeManipulators;
    }
}
