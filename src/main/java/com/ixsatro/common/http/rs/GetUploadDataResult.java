/*
 * Specializes Result with a GetUploadData payload and declares no members.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.GetUploadData;

public class GetUploadDataResult extends Result<GetUploadData> {
}
