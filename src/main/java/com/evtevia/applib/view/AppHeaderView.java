/*
 * Title-bar widget that inflates a fixed header layout and offers setters for its title, back
 * button, next image button and text menu. Every constructor ends in init, which inflates the
 * layout and then looks up the four child views. Every setter therefore depends on that layout
 * containing those ids. When OsUtils.isAbove50() is true, the layout goes inside an elevated
 * CardView; otherwise it goes straight into this FrameLayout. The next button and the menu text
 * are alternatives: showing menu text hides the button, and setting a next image shows it again.
 */
package com.evtevia.applib.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.norlatix.common.os.OsUtils;
import com.norlatix.common.screen.DensityUtils;
import com.evtevia.applib.R;

public class AppHeaderView extends FrameLayout {

    private TextView mTitleView;
    private ImageView mBackBtn;
    private ImageButton mNextBtn;
    private TextView mMenuTv;

    public AppHeaderView(Context context) {
        this(context, null);
    }

    public AppHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(getResources().getColor(R.color.white));
        inflateContentView();
        // findViewById searches all descendants, so these lookups succeed whether the children sit
        // directly in this frame or inside the card.
        mTitleView = findViewById(R.id.common_title);
        mBackBtn = findViewById(R.id.btn_back);
        mNextBtn = findViewById(R.id.btn_next);
        mMenuTv = findViewById(R.id.menu_tv);
    }

    private void inflateContentView() {
        View.inflate(getContext(), R.layout.app_headerview_layout, getContentParent());
    }

    /**
     * Returns the container to inflate into. The card is added to this frame first, full width
     * with wrapped height, so the inflated children end up under it.
     */
    private ViewGroup getContentParent() {
        ViewGroup parent = this;
        if (OsUtils.isAbove50()) {
            CardView cardView = new CardView(getContext());
            parent = cardView;
            cardView.setCardBackgroundColor(getResources().getColor(R.color.black));
            // 3 dp in pixels; setting max elevation to the same value keeps the card from
            // reserving room for a larger shadow.
            float elevation = DensityUtils.dip2px(3);
            cardView.setCardElevation(elevation);
            cardView.setMaxCardElevation(elevation);
            addView(cardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return parent;
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setBackListener(OnClickListener listener) {
        mBackBtn.setOnClickListener(listener);
    }

    public void setNextListener(OnClickListener listener) {
        mNextBtn.setOnClickListener(listener);
    }

    /**
     * Making the button visible here undoes a hide from an earlier setMenuText call.
     */
    public void setNextButtonImage(int resId) {
        mNextBtn.setVisibility(VISIBLE);
        mNextBtn.setImageResource(resId);
    }

    public View getNextButton() {
        return mNextBtn;
    }

    public void setBackButtonImage(int resId) {
        mBackBtn.setImageResource(resId);
    }

    /**
     * Every setMenuText variant hides the next button before it shows the menu text.
     */
    public void setMenuText(String txt) {
        mNextBtn.setVisibility(GONE);
        mMenuTv.setVisibility(VISIBLE);
        mMenuTv.setText(txt);
    }

    /**
     * colorId goes to setTextColor as a color value, so a resource id passed here would be read as
     * a raw ARGB color.
     */
    public void setMenuText(String txt, int colorId) {
        mNextBtn.setVisibility(GONE);
        mMenuTv.setVisibility(VISIBLE);
        mMenuTv.setText(txt);
        mMenuTv.setTextColor(colorId);
    }

    public void setMenuText(String txt, ColorStateList colorId) {
        mNextBtn.setVisibility(GONE);
        mMenuTv.setVisibility(VISIBLE);
        mMenuTv.setText(txt);
        mMenuTv.setTextColor(colorId);
    }

    public void setBackButtonVisibility(int visibility) {
        mBackBtn.setVisibility(visibility);
    }

    public void setMenuListener(OnClickListener listener) {
        mMenuTv.setOnClickListener(listener);
    }
}
