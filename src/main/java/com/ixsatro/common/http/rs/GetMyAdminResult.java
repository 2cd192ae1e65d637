/*
 * Specializes Result with an unpaged ArrayList of MyAdmin, adding nothing else.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.MyAdmin;

import java.util.ArrayList;

public class GetMyAdminResult extends Result<ArrayList<MyAdmin>> {
}
