package com.ZaldaTo.rec;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkRecordManagerTest {

    /** Releasing the manager while it records stops the recording, which lets go of the wake lock. */
    @Test
    public void releaseWhileRecordingFreesWakeLock() {
        SdkRecordManager manager = new SdkRecordManager(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean isRecording() {
                return true; // the native recorder is running
            }
        };
        manager.onRecordingStarted();
        manager.release();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
