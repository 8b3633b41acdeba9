/*
 * Reports the fixed platform target name "fabric" to any caller that asks for it.
 */
package architectury_inject_deepin_common_b4a50b8112944411ba6c82d220cd11cc_c9a80fc7a2c8155663f2fbfca1fe2a9d428614de16b7225eb004becda153328cdeepincommon310262devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}
