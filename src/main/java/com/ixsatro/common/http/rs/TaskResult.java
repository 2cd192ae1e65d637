/*
 * Response type whose payload is an ArrayList of Task entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Task;

import java.util.ArrayList;

public class TaskResult extends Result<ArrayList<Task>> {
}
