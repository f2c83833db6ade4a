// Stand-in for QMUI 1.x QMUIActivity (com.qmuiteam.qmui.arch): the arch package is not in the
// served qmui 2.0.1 AAR. The project's plain activities extend it; it adds nothing to AppCompat here
// (no swipe-back drag).
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {
}
