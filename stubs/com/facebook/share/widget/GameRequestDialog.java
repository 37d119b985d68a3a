/*
 * Stand-in for Facebook's game request dialog; the app only names the type.
 */
package com.facebook.share.widget;

public class GameRequestDialog {
}
