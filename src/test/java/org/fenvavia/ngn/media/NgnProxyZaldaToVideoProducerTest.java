package org.fenvavia.ngn.media;

import static org.junit.Assert.assertTrue;

import com.zaldato.kuplaycamera.gpuimage.GPUImage2;

import java.math.BigInteger;
import java.nio.ByteBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.fenvavia.tinyWRAP.ProxyVideoProducer;
import org.fenvavia.tinyWRAP.ProxyVideoProducerCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The SIP video producer, driven by the native side's callbacks; the camera pipeline (GL, native capture) does nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = NgnProxyZaldaToVideoProducerTest.InertGPUImage2.class,
        instrumentedPackages = "com.zaldato.kuplaycamera.gpuimage")
public class NgnProxyZaldaToVideoProducerTest {

    @Implements(GPUImage2.class)
    public static class InertGPUImage2 {
        @Implementation
        protected void __constructor__(GPUImage2.Listener listener) {}

        @Implementation
        protected void setFilter(GPUImageFilter filter) {}

        @Implementation
        protected void setIsMirrorFrontCamera(boolean mirror) {}

        @Implementation
        protected void startPreview() {}

        @Implementation
        protected void stopPreview() {}
    }

    /**
     * After the native side pauses the stream and starts it again, camera frames are sent again. (On the JVM the
     * blank-frame timer's thread stops at the direct buffer's array(), which Android's direct buffers have.)
     */
    @Test
    public void framesAreSentAfterNativePauseAndStart() {
        final ByteBuffer frame = ByteBuffer.allocate(320 * 320 * 3 / 2);
        final ProxyVideoProducerCallback[] callback = new ProxyVideoProducerCallback[1];
        final boolean[] sent = new boolean[1];
        ProxyVideoProducer nativeProducer = new ProxyVideoProducer() {
            @Override
            public void setCallback(ProxyVideoProducerCallback c) {
                callback[0] = c;
            }

            @Override
            public synchronized int push(ByteBuffer buffer, long size) {
                sent[0] |= buffer == frame;
                return (int) size;
            }
        };
        NgnProxyZaldaToVideoProducer producer = new NgnProxyZaldaToVideoProducer(BigInteger.ONE, nativeProducer);
        callback[0].start();
        callback[0].pause();
        callback[0].start();
        producer.onPreviewFrame(frame, 320, 320, 0);
        assertTrue(sent[0]);
    }
}
