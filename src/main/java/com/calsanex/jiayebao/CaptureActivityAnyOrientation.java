/*
 * An empty CaptureActivity subclass, so all of its behaviour is inherited.
 */
package com.calsanex.jiayebao;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureActivityAnyOrientation extends CaptureActivity {
}
