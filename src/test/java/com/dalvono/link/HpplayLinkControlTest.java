/*
 * A local server socket plays the TV, and a background thread answers two requests on one
 * connection: first with a plist body over 3000 characters, then with an empty 200 OK. The control
 * is pointed at that port by setting its private mCastDevice and then calling its private
 * initSocket through reflection, before the public commands run. Both commands must report true.
 */
package com.dalvono.link;

import static org.junit.Assert.assertTrue;

import com.dalvono.link.device.CastDevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cast control's commands to a TV on its lelink port (a local socket plays the TV). */
@RunWith(RobolectricTestRunner.class)
public class HpplayLinkControlTest {

    /** The TV's server-info answer is longer than 1024 bytes; the volume command after it still reads its own 200 OK. */
    @Test
    public void commandAfterALongServerInfoReadsItsOwnReply() throws Exception {
        StringBuilder plist = new StringBuilder();
        // Each entry holds the length so far, so the first is <integer>0</integer>; the loop stops
        // once 3000 characters are reached, well past 1024.
        while (plist.length() < 3000) {
            plist.append("<key>features</key><integer>").append(plist.length()).append("</integer>\n");
        }
        // Port 0 lets the system pick any free port, which is read back below for the device.
        try (ServerSocket tv = new ServerSocket(0)) {
            Thread answers = new Thread(() -> {
                try (Socket link = tv.accept()) {
                    InputStream in = link.getInputStream();
                    OutputStream out = link.getOutputStream();
                    readRequest(in);
                    // The body is all ASCII, so its character count equals its UTF-8 byte count
                    // and the Content-Length is exact.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/x-apple-plist+xml\r\nContent-Length: " + plist.length()
                            + "\r\n\r\n" + plist).getBytes(StandardCharsets.UTF_8));
                    readRequest(in);
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                    // Blocks until the client sends another byte or closes, keeping the connection
                    // open while the commands run.
                    in.read();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            answers.start();
            HpplayLinkControl control = new HpplayLinkControl();
            CastDevice device = new CastDevice();
            device.setDeviceIp("127.0.0.1");
            device.setLelinkPort(tv.getLocalPort());
            Field castDevice = HpplayLinkControl.class.getDeclaredField("mCastDevice");
            castDevice.setAccessible(true);
            castDevice.set(control, device);
            Method connect = HpplayLinkControl.class.getDeclaredMethod("initSocket");
            connect.setAccessible(true);
            connect.invoke(control);

            assertTrue(control.connectDevice());
            assertTrue(control.setPlayVolume(true));
            control.colseHpplayLink();
            answers.join(5000);
        }
    }

    /**
     * Reads one byte at a time up to the blank line that ends the headers, so nothing past the
     * request header is consumed.
     */
    private static void readRequest(InputStream in) throws Exception {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        while (!request.toString().endsWith("\r\n\r\n")) {
            request.write(in.read());
        }
    }
}
