/*
 * Shows one intro page: an image, a title and a description. Their resource ids are passed through
 * newInstance into the fragment arguments and applied to the bound views in onActivityCreated.
 */
package ru.allazo.ui.introduction;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.allazo.uikit.R;
import ru.allazo.ui.widget.ScaleImageView;

public class IntroductionPageFragment extends Fragment {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvDescription)
    TextView tvDescription;
    @BindView(R.id.sivImage)
    ScaleImageView sivImage;

    /**
     * Putting the ids in the arguments keeps them across recreation by the pager's fragment
     * manager.
     */
    public static IntroductionPageFragment newInstance(int imageId, int titleId, int descriptionId) {
        IntroductionPageFragment fragment = new IntroductionPageFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_IMAGE_RES_ID", imageId);
        args.putInt("EXTRA_TITLE_RES_ID", titleId);
        args.putInt("EXTRA_DESCRIPTION_RES_ID", descriptionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_introduction_page, null);
        ButterKnife.bind(this, result);
        return result;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The ids are read back under the same keys newInstance used.
        int imageResId = getArguments().getInt("EXTRA_IMAGE_RES_ID");
        int titleResId = getArguments().getInt("EXTRA_TITLE_RES_ID");
        int descriptionResId = getArguments().getInt("EXTRA_DESCRIPTION_RES_ID");

        sivImage.setImageResource(imageResId);
        tvTitle.setText(titleResId);
        tvDescription.setText(descriptionResId);
    }

}
