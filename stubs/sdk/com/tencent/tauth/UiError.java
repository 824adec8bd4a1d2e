// Stand-in for the Tencent QQ SDK (not served here): a failed QQ call. The app reads nothing from it, so it
// carries no details.
package com.tencent.tauth;

public class UiError {
}
