/*
 * Specializes Result with a Chunk payload and declares no members.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Chunk;

public class ChunkResult extends Result<Chunk> {
}
