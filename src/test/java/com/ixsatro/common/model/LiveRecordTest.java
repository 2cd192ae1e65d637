package com.ixsatro.common.model;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class LiveRecordTest {

    /** A month's live record with its anchor part set can be serialized, as an Intent extra or a saved state is. */
    @Test
    public void recordWithAnchorSerializes() throws Exception {
        LiveRecord record = new LiveRecord();
        record.setAnchor(new LiveIncome());
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(record);
    }
}
