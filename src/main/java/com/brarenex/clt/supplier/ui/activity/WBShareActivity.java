package com.brarenex.clt.supplier.ui.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * Sina Weibo Share.
 */
public class WBShareActivity extends WBShareCallBackActivity
{

}
