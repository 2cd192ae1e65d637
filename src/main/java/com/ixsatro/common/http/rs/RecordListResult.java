/*
 * Response type whose payload is an ArrayList of Record entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Record;

import java.util.ArrayList;

public class RecordListResult extends Result<ArrayList<Record>>{
}
