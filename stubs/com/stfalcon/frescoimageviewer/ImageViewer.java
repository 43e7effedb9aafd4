/*
 * Stand-in for com.stfalcon.frescoimageviewer.ImageViewer (frescoimageviewer), which no registry
 * here serves. The photo screens open their photos with
 * new ImageViewer.Builder<>(context, urls).setStartPosition(i).setImageChangeListener(..)
 * .setOnDismissListener(..).setOverlayView(overlay).setCustomDraweeHierarchyBuilder(..).show(),
 * and close it from the overlay's back button with viewer.onDismiss().
 *
 * What it does: a full-screen dialog with a ViewPager of Fresco SimpleDraweeViews, one page per
 * image (its String.valueOf is the image URI), the overlay view on top. Paging reports the shown
 * position to the image-change listener (also once for the start position); closing the dialog
 * (back key or onDismiss()) calls the dismiss listener. Zooming and swipe-to-dismiss are not
 * rebuilt.
 */
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ImageViewer {
    public interface OnImageChangeListener {
        void onImageChange(int position);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Builder<?> builder;
    private Dialog dialog;

    private ImageViewer(Builder<?> builder) {
        this.builder = builder;
    }

    public void show() {
        if (builder.images.isEmpty()) {
            return;
        }
        int theme = builder.hideStatusBar
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
                : android.R.style.Theme_Black_NoTitleBar;
        dialog = new Dialog(builder.context, theme);
        FrameLayout root = new FrameLayout(builder.context);
        ViewPager pager = new ViewPager(builder.context);
        pager.setId(View.generateViewId());
        pager.setAdapter(new ImagesAdapter());
        int start = Math.max(0, Math.min(builder.startPosition, builder.images.size() - 1));
        pager.setCurrentItem(start, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (builder.imageChangeListener != null) {
                    builder.imageChangeListener.onImageChange(position);
                }
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.overlayView != null) {
            if (builder.overlayView.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.overlayView.getParent()).removeView(builder.overlayView);
            }
            root.addView(builder.overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (builder.onDismissListener != null) {
                    builder.onDismissListener.onDismiss();
                }
            }
        });
        dialog.show();
        if (builder.imageChangeListener != null) {
            builder.imageChangeListener.onImageChange(start);
        }
    }

    /** Closes the viewer; the dismiss listener is called. */
    public void onDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return builder.images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView view = new SimpleDraweeView(container.getContext());
            if (builder.hierarchyBuilder != null) {
                view.setHierarchy(builder.hierarchyBuilder.build());
            }
            Object image = builder.images.get(position);
            view.setImageURI(image != null ? Uri.parse(String.valueOf(image)) : null);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private int startPosition;
        private boolean hideStatusBar = true;
        private OnImageChangeListener imageChangeListener;
        private OnDismissListener onDismissListener;
        private View overlayView;
        private GenericDraweeHierarchyBuilder hierarchyBuilder;

        /**
         * Items that are not strings become URIs through String.valueOf, while the library's
         * builder accepts a Formatter that turns them into URLs.
         */
        public Builder(Context context, List<T> images) {
            this.context = context;
            this.images = images != null ? images : new ArrayList<T>();
        }

        public Builder<T> setStartPosition(int position) {
            this.startPosition = position;
            return this;
        }

        public Builder<T> hideStatusBar(boolean hideStatusBar) {
            this.hideStatusBar = hideStatusBar;
            return this;
        }

        public Builder<T> setImageChangeListener(OnImageChangeListener imageChangeListener) {
            this.imageChangeListener = imageChangeListener;
            return this;
        }

        public Builder<T> setOnDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public Builder<T> setOverlayView(View overlayView) {
            this.overlayView = overlayView;
            return this;
        }

        public Builder<T> setCustomDraweeHierarchyBuilder(GenericDraweeHierarchyBuilder hierarchyBuilder) {
            this.hierarchyBuilder = hierarchyBuilder;
            return this;
        }

        public ImageViewer build() {
            return new ImageViewer(this);
        }

        public ImageViewer show() {
            ImageViewer viewer = build();
            viewer.show();
            return viewer;
        }
    }
}
