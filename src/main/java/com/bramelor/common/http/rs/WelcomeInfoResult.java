package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.bramelor.model.WelcomeInfo;

/**
 * Result of the werewolf API carrying one WelcomeInfo.
 */
public class WelcomeInfoResult extends Result<WelcomeInfo> {
}
