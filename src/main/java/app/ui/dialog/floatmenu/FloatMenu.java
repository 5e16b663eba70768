/*
 * Builds a floating button over an activity: an icon with a row of menu cells beside it, both in a
 * LinearLayout that the constructor adds straight to the activity's content view. Tapping the icon
 * shows the row or collapses it, and collapsing also notifies the listener through dismiss. show
 * and hide change the visibility of the whole container, while destroy detaches it from the
 * screen. Builder gathers the settings, and create builds and attaches the menu in one step.
 */
package app.ui.dialog.floatmenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class FloatMenu {
    private final LinearLayout container;
    /**
     * The menu row, hidden until the icon is tapped.
     */
    private final FloatMenuView menuView;
    private final FloatMenuView.OnMenuClickListener listener;

    private FloatMenu(Builder builder, FloatMenuView.OnMenuClickListener listener) {
        this.listener = listener;
        Activity activity = builder.activity;
        ImageView icon = new ImageView(activity);
        icon.setImageBitmap(builder.icon);
        // The icon's background is an oval or a rectangle in the builder's color. With no color
        // set the value is 0, which is fully transparent.
        GradientDrawable iconBackground = new GradientDrawable();
        iconBackground.setShape(builder.circleBackground ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        iconBackground.setColor(builder.backgroundColor);
        icon.setBackground(iconBackground);
        // items must be set before create, because FloatMenuView walks the list in its
        // constructor.
        menuView = new FloatMenuView(activity, builder.items, builder.showBadge, listener);
        menuView.setBackground(builder.backgroundDrawable);
        menuView.setVisibility(View.GONE);
        container = new LinearLayout(activity);
        container.addView(icon);
        container.addView(menuView);
        icon.setOnClickListener(view -> {
            if (menuView.getVisibility() == View.VISIBLE) collapse();
            else menuView.setVisibility(View.VISIBLE);
        });
        // A default location of 0 docks the menu to the left edge and any other value docks it to
        // the right; either way it is centered vertically.
        int side = builder.defaultLocation == 0 ? Gravity.LEFT : Gravity.RIGHT;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, side | Gravity.CENTER_VERTICAL));
    }

    public void show() {
        container.setVisibility(View.VISIBLE);
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    /**
     * Called by the icon when the row is open, and callable from outside. listener.dismiss runs
     * even if the row was already hidden.
     */
    public void collapse() {
        menuView.setVisibility(View.GONE);
        listener.dismiss();
    }

    public void destroy() {
        // A second call finds no parent and does nothing.
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) parent.removeView(container);
    }

    /**
     * Every setting is optional except activity and items, which the FloatMenu constructor
     * dereferences.
     */
    public static class Builder {
        private Activity activity;
        private Bitmap icon;
        private boolean circleBackground;
        private int backgroundColor;
        private Drawable backgroundDrawable;
        private List<FloatMenuItem> items;
        private int defaultLocation;
        private boolean showBadge;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setIcon(Bitmap icon) {
            this.icon = icon;
            return this;
        }

        public Builder setCircleBackground(boolean circleBackground) {
            this.circleBackground = circleBackground;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setBackgroundDrawable(Drawable backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
            return this;
        }

        public Builder setItems(List<FloatMenuItem> items) {
            this.items = items;
            return this;
        }

        public Builder setDefaultLocation(int defaultLocation) {
            this.defaultLocation = defaultLocation;
            return this;
        }

        public Builder setShowBadge(boolean showBadge) {
            this.showBadge = showBadge;
            return this;
        }

        public FloatMenu create(FloatMenuView.OnMenuClickListener listener) {
            return new FloatMenu(this, listener);
        }
    }
}
