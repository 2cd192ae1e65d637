/*
 * Response type whose payload is a bare String value.
 */
package com.ixsatro.common.http.rs;

public class SimpleResult extends Result<String>{
}
