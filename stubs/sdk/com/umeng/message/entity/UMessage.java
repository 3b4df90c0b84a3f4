// Stand-in for Umeng Push's UMessage (a pushed message). No push server reaches this device.
package com.umeng.message.entity;

public class UMessage {
}
