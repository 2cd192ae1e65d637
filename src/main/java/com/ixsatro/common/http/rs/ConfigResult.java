/*
 * Specializes Result with a Config payload and declares no members.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Config;

public class ConfigResult extends Result<Config> {
}
