package app.plugins;

/**
 * Default hooks that hand every value back unchanged.
 */
class PluginsHolder extends HookPlugins {

    /**
     * The singleton instance.
     */
    private static PluginsHolder instance = new PluginsHolder();

    /**
     * The instance is created when the class loads, so every call returns the same object.
     */
    public static HookPlugins getInstance() {
        return instance;
    }

}
