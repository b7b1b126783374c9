package com.tormetro.custom_ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * iOS-style action sheet: a support Fragment (added without a container, on the back stack) that
 * slides a column of buttons and a separate cancel button up from the bottom of the activity's
 * content, over a dimmed background. The tapped button's index goes to
 * ActionSheetListener.onOtherButtonClick; onDismiss follows once it closes, with isCancel true for
 * cancel, back or a tap outside. Build one with createBuilder(..)...show().
 */
public class ActionSheet extends Fragment implements View.OnClickListener {
    private static final String ARG_CANCEL_TITLE = "cancel_title";
    private static final String ARG_OTHER_TITLES = "other_titles";
    private static final String ARG_CANCELABLE_OUTSIDE = "cancelable_outside";
    private static final String ARG_TAG = "tag";
    private static final int CANCEL_ID = 100;
    private static final int BG_ID = 99;
    private static final int DURATION = 200;

    private ActionSheetListener mListener;
    private boolean mDismissed = true;
    private boolean mIsCancel = true;
    private ViewGroup mGroup;
    private View mView;
    private View mBg;
    private LinearLayout mPanel;

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    private void show(FragmentManager manager) {
        if (!mDismissed || manager == null || manager.isDestroyed())
            return;
        mDismissed = false;
        String tag = getArguments().getString(ARG_TAG);
        manager.beginTransaction().add(this, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    /**
     * Closes the sheet; safe to call more than once, including from onDismiss.
     */
    public void dismiss() {
        if (mDismissed)
            return;
        mDismissed = true;
        FragmentManager manager = getFragmentManager();
        if (manager == null || manager.isDestroyed())
            return;
        if (manager.isStateSaved())
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        else
            manager.popBackStack(getArguments().getString(ARG_TAG), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system without its listener: close instead of showing a dead sheet.
        if (savedInstanceState != null) {
            mDismissed = false;
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mDismissed || getActivity() == null)
            return null;
        mGroup = (ViewGroup) getActivity().findViewById(android.R.id.content);
        mView = createView();
        mGroup.addView(mView);
        Animation fade = new AlphaAnimation(0, 1);
        fade.setDuration(DURATION);
        mBg.startAnimation(fade);
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slide.setDuration(DURATION);
        mPanel.startAnimation(slide);
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDismissed = true;
        if (mView != null) {
            Animation fade = new AlphaAnimation(1, 0);
            fade.setDuration(DURATION);
            fade.setFillAfter(true);
            mBg.startAnimation(fade);
            Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            slide.setDuration(DURATION);
            slide.setFillAfter(true);
            mPanel.startAnimation(slide);
            final View view = mView;
            final ViewGroup group = mGroup;
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    group.removeView(view);
                }
            }, DURATION);
            mView = null;
            if (mListener != null)
                mListener.onDismiss(this, mIsCancel);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == BG_ID && !getArguments().getBoolean(ARG_CANCELABLE_OUTSIDE))
            return;
        dismiss();
        if (v.getId() != CANCEL_ID && v.getId() != BG_ID) {
            mIsCancel = false;
            if (mListener != null)
                mListener.onOtherButtonClick(this, v.getId());
        }
    }

    private View createView() {
        Context context = getActivity();
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Above any raised view in the content, such as a card or a floating button.
        root.setElevation(dp(24));

        mBg = new View(context);
        mBg.setId(BG_ID);
        mBg.setBackgroundColor(Color.argb(136, 0, 0, 0));
        mBg.setOnClickListener(this);
        root.addView(mBg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int pad = dp(8);
        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setPadding(pad, pad, pad, pad);
        mPanel.setClickable(true);
        root.addView(mPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout others = new LinearLayout(context);
        others.setOrientation(LinearLayout.VERTICAL);
        others.setBackground(rounded(Color.WHITE));
        others.setClipToOutline(true);
        String[] titles = getArguments().getStringArray(ARG_OTHER_TITLES);
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                if (i > 0) {
                    View line = new View(context);
                    line.setBackgroundColor(Color.rgb(220, 220, 220));
                    others.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                others.addView(button(titles[i], i, false));
            }
            mPanel.addView(others);
        }

        View cancel = button(getArguments().getString(ARG_CANCEL_TITLE), CANCEL_ID, true);
        cancel.setBackground(pressable(rounded(Color.rgb(230, 230, 230)), rounded(Color.WHITE)));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = pad;
        mPanel.addView(cancel, params);
        return root;
    }

    private TextView button(String title, int id, boolean bold) {
        TextView button = new TextView(getActivity());
        button.setId(id);
        button.setText(title);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setTextColor(Color.rgb(0, 122, 255));
        if (bold)
            button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setPadding(dp(8), dp(14), dp(8), dp(14));
        button.setBackground(pressable(new ColorDrawable(Color.rgb(230, 230, 230)), new ColorDrawable(Color.TRANSPARENT)));
        button.setOnClickListener(this);
        return button;
    }

    private static StateListDrawable pressable(Drawable pressed, Drawable normal) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[0], normal);
        return states;
    }

    private GradientDrawable rounded(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(10));
        return drawable;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Collects the sheet's settings; show() adds it to the FragmentManager and returns it.
     */
    public static class Builder {
        private final Context mContext;
        private final FragmentManager mFragmentManager;
        private String mCancelButtonTitle = "Cancel";
        private String[] mOtherButtonTitles;
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        public Builder(Context context, FragmentManager fragmentManager) {
            mContext = context;
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet show() {
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_TITLE, mCancelButtonTitle);
            args.putStringArray(ARG_OTHER_TITLES, mOtherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_OUTSIDE, mCancelableOnTouchOutside);
            args.putString(ARG_TAG, "actionSheet" + System.nanoTime());
            ActionSheet sheet = (ActionSheet) Fragment.instantiate(mContext, ActionSheet.class.getName(), args);
            sheet.mListener = mListener;
            sheet.show(mFragmentManager);
            return sheet;
        }
    }
}
