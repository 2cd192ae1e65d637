/*
 * Response type whose payload is an ArrayList of ModuleSwitch values.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.ModuleSwitch;

import java.util.ArrayList;

public class SwitchResultList extends Result<ArrayList<ModuleSwitch>>{
}
