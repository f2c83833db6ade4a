package com.elritra.superadvise.ui.fragment.home.top.scan;

/**
 * One "label: value" row of the scanned-code details in ScanWriteOffFragment.
 */
public class LabelValue {
    private final String label;
    private final String value;

    public LabelValue(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
