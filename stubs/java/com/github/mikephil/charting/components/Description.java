// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served for this build. The
// chart's description; callers only turn it off, and this stand-in draws none.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
