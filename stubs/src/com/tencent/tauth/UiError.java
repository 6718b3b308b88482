// Stand-in for the Tencent QQ SDK's UiError: a QQ request failed.
package com.tencent.tauth;

public class UiError {
}
