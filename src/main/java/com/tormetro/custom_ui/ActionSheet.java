package com.tormetro.custom_ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A list of buttons shown at the bottom of the screen, with a cancel button under them. The
 * sheet is a Fragment without a container: its buttons are laid over the activity's content.
 * A tap on a button closes the sheet and reports the button's index; the sheet then reports that
 * it closed, and whether it was cancelled (cancel, Back, or a tap outside when allowed).
 */
public class ActionSheet extends Fragment {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private String cancelTitle;
    private String[] otherTitles;
    private boolean cancelableOnTouchOutside;
    private ActionSheetListener listener;
    private boolean cancelled = true;
    private boolean dismissed;
    private View sheet;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    /**
     * Closes the sheet; a second call does nothing.
     */
    public void dismiss() {
        if (dismissed || getFragmentManager() == null) return;
        dismissed = true;
        getFragmentManager().popBackStack(getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (listener == null) {
            // Rebuilt by the system without its listener: nothing could answer it.
            dismiss();
            return null;
        }
        FrameLayout dim = new FrameLayout(getActivity());
        dim.setBackgroundColor(Color.argb(136, 0, 0, 0));
        dim.setClickable(true);
        dim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelableOnTouchOutside) dismiss();
            }
        });
        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.VERTICAL);
        buttons.setBackgroundColor(Color.WHITE);
        buttons.setClickable(true);
        for (int i = 0; otherTitles != null && i < otherTitles.length; i++) {
            final int index = i;
            buttons.addView(button(otherTitles[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelled = false;
                    dismiss();
                    listener.onOtherButtonClick(ActionSheet.this, index);
                }
            }));
        }
        buttons.addView(button(cancelTitle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        dim.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        sheet = dim;
        ((ViewGroup) getActivity().findViewById(android.R.id.content)).addView(sheet);
        return null;
    }

    private Button button(String title, View.OnClickListener onClick) {
        Button button = new Button(getActivity());
        button.setText(title);
        button.setOnClickListener(onClick);
        return button;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissed = true;
        if (sheet != null) {
            ((ViewGroup) sheet.getParent()).removeView(sheet);
            sheet = null;
            listener.onDismiss(this, cancelled);
        }
    }

    /**
     * Collects the sheet's titles and listener; show() adds the sheet and returns it.
     */
    public static class Builder {
        private final FragmentManager fragmentManager;
        private final ActionSheet actionSheet = new ActionSheet();

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            actionSheet.cancelTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            actionSheet.otherTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            actionSheet.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            actionSheet.listener = listener;
            return this;
        }

        public ActionSheet show() {
            String tag = "actionSheet" + System.nanoTime();
            fragmentManager.beginTransaction().add(actionSheet, tag).addToBackStack(tag).commitAllowingStateLoss();
            return actionSheet;
        }
    }
}
