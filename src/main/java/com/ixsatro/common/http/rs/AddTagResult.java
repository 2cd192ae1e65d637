/*
 * Specializes Result with an ArrayList of Tag as payload, adding nothing else.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Tag;

import java.util.ArrayList;

public class AddTagResult extends Result<ArrayList<Tag>> {
}
