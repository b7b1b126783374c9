// Stand-in for the settings builder of the dpizarro UIPicker library
// (com.dpizarro.libraries.pickerui:pickerui), which no registry serves. It holds what the app
// sets through PickerUISettings.Builder and PickerUI.setSettings applies it. Colours may be given
// as colour resource ids or as colour values, as with the library.
package com.dpizarro.uipicker.library.picker;

import android.graphics.Color;

import java.util.List;

public class PickerUISettings {

    final List<String> items;
    final boolean autoDismiss;
    final boolean itemsClickables;
    final boolean useBlur;
    final int colorTextCenter;
    final int colorTextNoCenter;
    final int linesColor;

    private PickerUISettings(Builder b) {
        items = b.items;
        autoDismiss = b.autoDismiss;
        itemsClickables = b.itemsClickables;
        useBlur = b.useBlur;
        colorTextCenter = b.colorTextCenter;
        colorTextNoCenter = b.colorTextNoCenter;
        linesColor = b.linesColor;
    }

    public static class Builder {

        private List<String> items;
        private boolean autoDismiss = true;
        private boolean itemsClickables = true;
        private boolean useBlur = true;
        private int colorTextCenter = Color.BLACK;
        private int colorTextNoCenter = Color.GRAY;
        private int linesColor = Color.LTGRAY;

        /** Items to show; without them setSettings leaves the picker's items as they are. */
        public Builder withItems(List<String> items) {
            this.items = items;
            return this;
        }

        /** Whether the panel hides once an item is picked. */
        public Builder withAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /** Whether tapping an item picks it; scrolling an item to the centre always does. */
        public Builder withItemsClickables(boolean itemsClickables) {
            this.itemsClickables = itemsClickables;
            return this;
        }

        /** Kept for the caller; the stand-in draws no blur behind the panel. */
        public Builder withUseBlur(boolean useBlur) {
            this.useBlur = useBlur;
            return this;
        }

        public Builder withColorTextCenter(int color) {
            this.colorTextCenter = color;
            return this;
        }

        public Builder withColorTextNoCenter(int color) {
            this.colorTextNoCenter = color;
            return this;
        }

        /** Colour of the two lines framing the centre row. */
        public Builder withLinesColor(int color) {
            this.linesColor = color;
            return this;
        }

        public PickerUISettings build() {
            return new PickerUISettings(this);
        }
    }
}
