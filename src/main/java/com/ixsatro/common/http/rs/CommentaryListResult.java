/*
 * Specializes Result with an ArrayList of Commentray as payload, adding nothing else.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Commentray;

import java.util.ArrayList;

public class CommentaryListResult extends Result<ArrayList<Commentray>>{
}
