/*
 * Subclasses WBShareCallBackActivity without changes, so all behavior comes from that class.
 */
package com.pelvano.screenshot.sina;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
