// Stand-in for the settings of the dpizarro UIPicker library's PickerUI, which no registry
// serves; written from the app's own calls. PickerUI uses the items and autoDismiss; the other
// settings are taken and have no effect on the stand-in's plain list.
package com.dpizarro.uipicker.library.picker;

import java.util.List;

public class PickerUISettings {

    final List<String> items;
    final boolean autoDismiss;

    private PickerUISettings(Builder builder) {
        items = builder.items;
        autoDismiss = builder.autoDismiss;
    }

    public static class Builder {

        private List<String> items;
        private boolean autoDismiss;

        public Builder withItems(List<String> items) {
            this.items = items;
            return this;
        }

        /** Whether picking an item hides the panel. */
        public Builder withAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder withItemsClickables(boolean itemsClickables) {
            return this;
        }

        public Builder withUseBlur(boolean useBlur) {
            return this;
        }

        public Builder withColorTextCenter(int color) {
            return this;
        }

        public Builder withColorTextNoCenter(int color) {
            return this;
        }

        public Builder withLinesColor(int color) {
            return this;
        }

        public PickerUISettings build() {
            return new PickerUISettings(this);
        }
    }
}
