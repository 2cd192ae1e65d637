/*
 * Response type whose payload is an ArrayList of RootTool entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.RootTool;

import java.util.ArrayList;

public class RootToolsResult extends Result<ArrayList<RootTool>> {
}
