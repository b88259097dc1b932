// Stand-in for the NetEase IM (NIM) SDK's ServerAddresses (private-deployment server settings).
// Only named as a return type by wy.PrivatizationConfig, which returns null; no member is used.
package com.netease.nimlib.sdk;

public class ServerAddresses {
}
