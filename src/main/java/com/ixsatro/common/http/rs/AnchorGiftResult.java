/*
 * Specializes Result with an AnchorGift payload and declares no members.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.AnchorGift;

public class AnchorGiftResult extends Result<AnchorGift> {
}
