// Stand-in for the NetEase IM (NIM) SDK's MessageReceipt (a peer's "read" receipt). The app only
// names it as the type its receipt observer takes; no peer exists here, so none is ever made.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class MessageReceipt implements Serializable {
}
