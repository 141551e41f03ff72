/* Stand-in for Umeng's update answer (an online service, not to be had here): there is never an update, so it holds nothing. */
package com.umeng.update;

public class UpdateResponse {
}
