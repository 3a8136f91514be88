/*
 * Plain stand-in for the update SDK's UpdateResponse (the SDK is not available here).
 * Only passed through; the stand-in agent never has an update to describe.
 */
package com.umeng.update;

public class UpdateResponse {
}
