// Stand-in for Android-PickerView's item interface (com.contrarywind.interfaces): not served by
// any registry. An item shows in the picker as the text it returns.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
