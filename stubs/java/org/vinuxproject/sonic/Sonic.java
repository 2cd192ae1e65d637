// Stand-in for the Sonic audio speed library (org.vinuxproject.sonic, not served by any registry): only the
// members this app calls. It changes the speed of 16-bit PCM without changing its pitch in the simplest way:
// the input is cut into 10 ms blocks and each block is written 1/speed times on average (blocks are dropped
// when faster, repeated when slower). The real library blends the blocks (pitch-synchronous overlap-add).
package org.vinuxproject.sonic;

import java.io.ByteArrayOutputStream;

public class Sonic {

	private final int blockBytes;
	private final ByteArrayOutputStream input = new ByteArrayOutputStream();
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private float speed = 1.0f;
	private float owed;

	public Sonic(int sampleRate, int numChannels) {
		int frames = Math.max(1, sampleRate / 100);
		this.blockBytes = frames * Math.max(1, numChannels) * 2;
	}

	public void setSpeed(float speed) {
		if (speed > 0) {
			this.speed = speed;
		}
	}

	/** Adds lenBytes bytes of PCM and speeds up (or slows down) what whole blocks are there. */
	public void putBytes(byte[] buffer, int lenBytes) {
		input.write(buffer, 0, lenBytes);
		byte[] pending = input.toByteArray();
		int used = 0;
		while (pending.length - used >= blockBytes) {
			owed += 1.0f / speed;
			while (owed >= 1.0f) {
				output.write(pending, used, blockBytes);
				owed -= 1.0f;
			}
			used += blockBytes;
		}
		input.reset();
		input.write(pending, used, pending.length - used);
	}

	public int availableBytes() {
		return output.size();
	}

	/** Moves up to lenBytes processed bytes into ret; returns how many were moved. */
	public int receiveBytes(byte[] ret, int lenBytes) {
		byte[] ready = output.toByteArray();
		int n = Math.min(Math.min(lenBytes, ready.length), ret.length);
		System.arraycopy(ready, 0, ret, 0, n);
		output.reset();
		output.write(ready, n, ready.length - n);
		return n;
	}
}
