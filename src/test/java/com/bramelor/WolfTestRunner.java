package com.bramelor;

import java.io.InputStream;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runner of the werewolf app's tests: Robolectric with the app's own manifest and resource package, from the
 * test config that build/aapt.sh writes for it (com/bramelor/test_config.properties) in place of the main app's.
 */
public class WolfTestRunner extends RobolectricTestRunner {

    public WolfTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/bramelor/test_config.properties")) {
            properties.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("no werewolf test config: run build/aapt.sh", e);
        }
        return properties;
    }
}
