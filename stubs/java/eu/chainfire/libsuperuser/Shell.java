// Stand-in for libsuperuser 1.0.0.x (eu.chainfire, the versions this app uses are not served): only the members
// this app calls. There is no root here: su is not available, an interactive su shell fails to open and its
// commands report that the shell died.
package eu.chainfire.libsuperuser;

import java.util.List;

public class Shell {

	public interface OnCommandResultListener {
		int SHELL_RUNNING = 0;
		int WATCHDOG_EXIT = -1;
		int SHELL_DIED = -2;
		int SHELL_EXEC_FAILED = -3;
		int SHELL_WRONG_UID = -4;

		void onCommandResult(int commandCode, int exitCode, List<String> output);
	}

	public static class SU {

		/** Whether a root shell can be had; never here. */
		public static boolean available() {
			return false;
		}
	}

	public static class Builder {

		private boolean wantSTDERR;
		private int watchdogTimeout;
		private boolean minimalLogging;

		public Builder setWantSTDERR(boolean want) {
			wantSTDERR = want;
			return this;
		}

		public Builder setWatchdogTimeout(int seconds) {
			watchdogTimeout = seconds;
			return this;
		}

		public Builder setMinimalLogging(boolean useMinimal) {
			minimalLogging = useMinimal;
			return this;
		}

		/** Opens the shell; the listener gets the result of the opening (command code 0). */
		public Interactive open(OnCommandResultListener onShellOpenResultListener) {
			if (onShellOpenResultListener != null) {
				onShellOpenResultListener.onCommandResult(0, OnCommandResultListener.SHELL_EXEC_FAILED, null);
			}
			return new Interactive();
		}
	}

	public static class Interactive {

		public void addCommand(String command, int code, OnCommandResultListener onCommandResultListener) {
			if (onCommandResultListener != null) {
				onCommandResultListener.onCommandResult(code, OnCommandResultListener.SHELL_DIED, null);
			}
		}

		public void close() {
		}
	}
}
