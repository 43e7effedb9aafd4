/*
 * A frame that inflates a photo, a background view and an icon-font icon, then applies optional
 * XML attributes for the placeholder, the backgrounds and the initial icon. setPhoto loads the
 * photo by URI through the Fresco drawee view. setIcon sets the icon text and shows the icon only
 * when display is enabled and the string is non-empty, and setIconEnabled just stores that flag.
 */
package ru.allazo.uikit.photo_with_icon;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.uikit.R;

/**
 * Виджет, который содержит фотографию и иконку.
 *
 */

public class PhotoWithIcon extends FrameLayout{
    /**
     * Package-private, so code in the same package can reach these child views directly.
     */
    SimpleDraweeView photoView;
    View clickableBackground;
    IconTextView iconView;

    private boolean enabled = true;
    private Context context;

    public PhotoWithIcon(@NonNull Context context) {
        super(context);
        initViews(context, null);
    }

    public PhotoWithIcon(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public PhotoWithIcon(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PhotoWithIcon(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    /**
     * Called by every constructor. Attributes are read with zero default style values, so
     * defStyleAttr and defStyleRes reach only the superclass, not these attributes.
     */
    private void initViews(Context context, AttributeSet attributeSet){
        this.context = context;

        LayoutInflater.from(getContext()).inflate(R.layout.view_photo_with_icon, this, true);
        photoView = (SimpleDraweeView) findViewById(R.id.sdvPhoto);
        clickableBackground = findViewById(R.id.vwPhoto);
        iconView = (IconTextView) findViewById(R.id.itvIcon);

        // With no attributes, as in code-only construction, nothing is customised and the inflated
        // layout's defaults stay in place.
        if (attributeSet!=null){
            TypedArray ta = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.PhotoWithIcon, 0, 0);
            try {
                if (ta.hasValue(R.styleable.PhotoWithIcon_pwiPhotoPlaceHolder)){
                    int resId = ta.getResourceId(R.styleable.PhotoWithIcon_pwiPhotoPlaceHolder, 0);
                    photoView.getHierarchy().setPlaceholderImage(resId);
                }

                if (ta.hasValue(R.styleable.PhotoWithIcon_pwiPhotoClickableBackground)){
                    int resId = ta.getResourceId(R.styleable.PhotoWithIcon_pwiPhotoClickableBackground, 0);
                    clickableBackground.setBackgroundResource(resId);
                }

                // Goes through setIcon so the visibility rule applies; enabled is still true at
                // this point, so a non-empty attribute shows the icon.
                if (ta.hasValue(R.styleable.PhotoWithIcon_pwiIcon)){
                    String icon = ta.getString(R.styleable.PhotoWithIcon_pwiIcon);
                    setIcon(icon);
                }

                if (ta.hasValue(R.styleable.PhotoWithIcon_pwiIconBackground)){
                    int resId = ta.getResourceId(R.styleable.PhotoWithIcon_pwiIconBackground, 0);
                    iconView.setBackgroundResource(resId);
                }


            } finally {
                // Recycled in finally so the TypedArray is released even if a resource lookup
                // throws.
                ta.recycle();
            }
        }
    }

    public void setPhoto(String photoUrl) {
        photoView.setImageURI(photoUrl);
    }

    public void setIcon(String icon) {
        iconView.setText(icon);
        // Example: after setIconEnabled(false), a non-empty string is stored but the icon is GONE
        // and takes no space; null or empty text hides it in any case.
        iconView.setVisibility(enabled && !TextUtils.isEmpty(icon) ? VISIBLE : GONE);
    }

    /**
     * Разрешает или запрещает показ иконки. Действует при следующем вызове {@link #setIcon(String)}
     * @param enabled - true если иконку можно показывать, false - если нельзя.
     */
    public void setIconEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
