// Stand-in for the Facebook Android SDK 4.x (com.facebook): a plain local replacement so the app runs; nothing leaves the machine.
package com.facebook;

public class GraphResponse {
}
