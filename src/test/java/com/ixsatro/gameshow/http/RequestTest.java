package com.ixsatro.gameshow.http;

import static org.junit.Assert.assertFalse;

import com.ixsatro.common.http.rs.SignInResult;
import com.ixsatro.common.model.User;
import com.ixsatro.live.LiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The old layer's daily sign-in (USER_CHECKIN, which no job of the built program reaches and the stand-in API server
 * has no route for) fails as a call to an unknown path does, instead of a success with nothing done.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    @Test
    public void unroutedEndpointAnswersAnError() throws Exception {
        User user = LiveServer.newUser();
        SignInResult result = LiveServer.await(cb -> Request.getInstance(RuntimeEnvironment.getApplication()).userSign(user.getUid(), cb));
        assertFalse(result.isSuccess());
    }
}
