// Stand-in for Firebase's remote config settings call (Firebase is not served by Maven Central):
// hands the settings to the config.
package i.d.d.q;

import java.util.concurrent.Callable;

public final class f_2 implements Callable<Void> {
    private final g_2 config;
    private final l_2 settings;

    public f_2(g_2 config, l_2 settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        config.settings = settings;
        return null;
    }
}
