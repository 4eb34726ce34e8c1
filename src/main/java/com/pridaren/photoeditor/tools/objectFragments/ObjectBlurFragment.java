/*
 * Shows the object-blur controls and passes each choice to the host activity's `mPhotoEditor`.
 * There are four tabs: simple, circle, band and eraser. Each tab sets a `BlurMode` and shows one
 * of three control containers; circle and band share a container. Seek bars send intensity, shape
 * size and eraser size. Eraser-shape icons, a band-direction radio group and an inverse toggle
 * refine the active mode. Done or cancel either commits or clears the blur, then hands the
 * fragment back to the dialog listener. All views are looked up in `onActivityCreated` from the
 * view inflated in `onCreateView`, so every listener depends on that order.
 */
package com.pridaren.photoeditor.tools.objectFragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.EditPhotoActivity;
import com.pridaren.photoeditor.enums.BandBlurMode;
import com.pridaren.photoeditor.enums.BlurMode;
import com.pridaren.photoeditor.enums.EraseBlurMode;
import com.pridaren.photoeditor.interfaces.OnCustomDialogListener;

/**
 * The fragment is itself the click listener for the four tab buttons of the bottom bar; the other
 * controls use the listener fields below.
 */
public class ObjectBlurFragment extends Fragment implements View.OnClickListener {

    private EditPhotoActivity mEditPhotoActivity;
    private View mObjectSimpleBlurBarBtn;
    private View mObjectCircleBlurBarBtn;
    private View mObjectBandBlurBarBtn;
    private View mObjectBlurEraserBarBtn;
    private View mObjectBlurSimpleViewContainer;
    private View mObjectBlurCircleBandViewContainer;
    private View mObjectBlurEraserViewContainer;
    private ImageView mObjectSimpleBlurBarImage;
    private ImageView mObjectCircleBlurBarImage;
    private ImageView mObjectBandBlurBarImage;
    private ImageView mObjectBlurEraserBarImage;
    private TextView mObjectSimpleBlurBarText;
    private TextView mObjectCircleBlurBarText;
    private TextView mObjectBandBlurBarText;
    private TextView mObjectBlurEraserBarText;
    private ImageView mCircleStyleEraser;
    private ImageView mSquareStyleEraser;
    private ImageView mTriangleStyleEraser;
    private ImageView mBlurInverseBtn;
    private RadioGroup mBandBlurRadioGroup;

    private SeekBar mObjectSimpleIntensitySeekBar;
    private SeekBar mObjectCircleBandIntensitySeekBar;
    private SeekBar mObjectCircleBandSizeSeekBar;
    private SeekBar mObjectEraserSizeSeekBar;

    private View mainView;
    /**
     * Flipped on each click of the inverse button, and only the new value is sent to the editor;
     * changing tabs neither reads nor resets it.
     */
    private boolean isInverse = false;
    private OnCustomDialogListener onCustomDialogListener;



    /**
     * Sets the activity and dialog listener; onAttach sets them again from the host, so an
     * instance the system restores has them too.
     */
    public static ObjectBlurFragment newInstance(EditPhotoActivity editPhotoActivity){

        ObjectBlurFragment objectBlurFragment =new ObjectBlurFragment();
        objectBlurFragment.mEditPhotoActivity = editPhotoActivity;
        objectBlurFragment.onCustomDialogListener = editPhotoActivity;

        return objectBlurFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A fragment the system restores is made with the plain constructor, so the host is
        // taken from the context it is attached to.
        mEditPhotoActivity = (EditPhotoActivity) context;
        onCustomDialogListener = (EditPhotoActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_object_blur, container, false);
        return mainView;
    }

    /**
     * Maps the clicked view's id to an `EraseBlurMode`, then swaps all three style icons so that
     * only the chosen shape shows its selected drawable. An id outside the three styles does
     * nothing. The eraser tab also calls this directly to reset the shape.
     */
    private final View.OnClickListener mEraserStyleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int id = view.getId();
            if (id == R.id.blur_eraser_circle_style) {
                        mEditPhotoActivity.mPhotoEditor.OnEraseBlurModeSelected(EraseBlurMode.CIRCLE);

                        mCircleStyleEraser.setImageDrawable(ContextCompat.getDrawable(mEditPhotoActivity, R.drawable.blur_circle_eraser_selected));
                        mSquareStyleEraser.setImageDrawable(ContextCompat.getDrawable(mEditPhotoActivity, R.drawable.blur_square_eraser_unselected));
                        mTriangleStyleEraser.setImageDrawable(ContextCompat.getDrawable(mEditPhotoActivity, R.drawable.blur_triangle_eraser_unselected));

            } else if (id == R.id.blur_eraser_square_style) {
                        mEditPhotoActivity.mPhotoEditor.OnEraseBlurModeSelected(EraseBlurMode.RECTANGLE);

                        mCircleStyleEraser.setImageDrawable(ContextCompat.getDrawable(mEditPhotoActivity, R.drawable.blur_circle_eraser_unselect));
                        mSquareStyleEraser.setImageDrawable(ContextCompat.getDrawable(mEditPhotoActivity, R.drawable.blur_square_eraser_selected));
                        mTriangleStyleEraser.setImageDrawable(ContextCompat.getDrawable(mEditPhotoActivity, R.drawable.blur_triangle_eraser_unselected));

            } else if (id == R.id.blur_eraser_triangle_style) {
                        mEditPhotoActivity.mPhotoEditor.OnEraseBlurModeSelected(EraseBlurMode.TRIANGLE);

                        mCircleStyleEraser.setImageDrawable(ContextCompat.getDrawable(mEditPhotoActivity, R.drawable.blur_circle_eraser_unselect));
                        mSquareStyleEraser.setImageDrawable(ContextCompat.getDrawable(mEditPhotoActivity, R.drawable.blur_square_eraser_unselected));
                        mTriangleStyleEraser.setImageDrawable(ContextCompat.getDrawable(mEditPhotoActivity, R.drawable.blur_triangle_eraser_selected));

            }


        }
    };



    /**
     * One listener serves all four seek bars and tells them apart by object identity. It ignores
     * `fromUser`, so a `setProgress` call made in code reaches the editor just as a drag does.
     */
    private final SeekBar.OnSeekBarChangeListener mBlurObjectsSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            // The simple and circle/band intensity bars mirror each other. Setting the other bar
            // calls back into this method for that bar, which sets this bar again with the same
            // value. `SeekBar` does not call back when progress is unchanged, so the echo stops
            // after one round.
            if (seekBar == mObjectSimpleIntensitySeekBar) {

                mEditPhotoActivity.mPhotoEditor.setNormalBlurValue(progress);
                mObjectCircleBandIntensitySeekBar.setProgress(progress);

            } else if (seekBar == mObjectCircleBandIntensitySeekBar) {

                mEditPhotoActivity.mPhotoEditor.setNormalBlurValue(progress);
                mObjectSimpleIntensitySeekBar.setProgress(progress);

            } else if (seekBar == mObjectCircleBandSizeSeekBar) {

                // The size bar runs 0 to 100 and is doubled, so the editor gets even sizes from 0
                // to 200; for example, progress 35 sends 70.
                mEditPhotoActivity.mPhotoEditor.setSize(progress * 2);


            } else if (seekBar == mObjectEraserSizeSeekBar) {

                // The eraser bar's range is not set here and comes from the layout. Its progress
                // is passed on without scaling.
                mEditPhotoActivity.mPhotoEditor.setEraser(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };



    /**
     * Shared by the done and cancel buttons. Any view other than done is treated as cancel and
     * clears all blur.
     */
    private final View.OnClickListener mBlurDismissListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.blur_object_dialog_done) {

                mEditPhotoActivity.mPhotoEditor.doneBlur();

            }else{

                mEditPhotoActivity.mPhotoEditor.clearAllBlur();

            }

            // The editor has already committed or cleared the blur before the listener is told.
            // The boolean says whether done was pressed.
            onCustomDialogListener.onDialogDismiss(v.getId() == R.id.blur_object_dialog_done,ObjectBlurFragment.this,0);


        }
    };



    /**
     * Binds every view from `mainView`, so this runs only after `onCreateView` has inflated it.
     * Listeners are attached before ranges and start values are set, so those start values already
     * reach the editor.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mObjectSimpleBlurBarBtn = mainView.findViewById(R.id.btn_blur_simple_bar_btn);
        mObjectCircleBlurBarBtn = mainView.findViewById(R.id.btn_blur_circle_bar_btn);
        mObjectBandBlurBarBtn = mainView.findViewById(R.id.btn_blur_band_bar_btn);
        mObjectBlurEraserBarBtn = mainView.findViewById(R.id.btn_blur_eraser_bar_btn);
        mObjectBlurSimpleViewContainer = mainView.findViewById(R.id.blur_simple_view_container);
        mObjectBlurCircleBandViewContainer = mainView.findViewById(R.id.blur_circle_view_container);
        mObjectBlurEraserViewContainer = mainView.findViewById(R.id.blur_eraser_view_container);

        mObjectSimpleBlurBarImage = mainView.findViewById(R.id.btn_blur_simple_bar_image);
        mObjectCircleBlurBarImage = mainView.findViewById(R.id.btn_blur_circle_bar_image);
        mObjectBandBlurBarImage = mainView.findViewById(R.id.btn_blur_band_bar_image);
        mObjectBlurEraserBarImage = mainView.findViewById(R.id.btn_blur_eraser_bar_image);

        mObjectSimpleBlurBarText = mainView.findViewById(R.id.btn_blur_simple_bar_text);
        mObjectCircleBlurBarText = mainView.findViewById(R.id.btn_blur_circle_bar_text);
        mObjectBandBlurBarText = mainView.findViewById(R.id.btn_blur_band_bar_text);
        mObjectBlurEraserBarText = mainView.findViewById(R.id.btn_blur_eraser_bar_text);

        mCircleStyleEraser = mainView.findViewById(R.id.blur_eraser_circle_style);
        mSquareStyleEraser = mainView.findViewById(R.id.blur_eraser_square_style);
        mTriangleStyleEraser = mainView.findViewById(R.id.blur_eraser_triangle_style);
        mBlurInverseBtn = mainView.findViewById(R.id.object_blur_inverse_btn);

        // Each click inverts the current state, so two clicks bring the editor back to where it
        // was.
        mBlurInverseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isInverse = !isInverse;

                mEditPhotoActivity.mPhotoEditor.setInverse(isInverse);
            }
        });

        mBandBlurRadioGroup = mainView.findViewById(R.id.blur_band_radio_group);

        // Only `radio_horizontally` selects `HORIZONTAL`. Any other id selects `VERTICAL`,
        // including the -1 a cleared group reports.
        mBandBlurRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(checkedId == R.id.radio_horizontally){

                    mEditPhotoActivity.mPhotoEditor.OnBandBlurModeSelected(BandBlurMode.HORIZONTAL);
                    return;
                }

                mEditPhotoActivity.mPhotoEditor.OnBandBlurModeSelected(BandBlurMode.VERTICAL);
            }
        });


        mObjectSimpleIntensitySeekBar = mainView.findViewById(R.id.object_blur_simple_intensity_seekbar);
        mObjectCircleBandIntensitySeekBar = mainView.findViewById(R.id.object_blur_circle_band_intensity_seekbar);
        mObjectCircleBandSizeSeekBar = mainView.findViewById(R.id.object_blur_circle_band_size_seekbar);
        mObjectEraserSizeSeekBar = mainView.findViewById(R.id.object_blur_eraser_size_seekbar);

        // All four bars share one listener, which tells them apart by comparing against these
        // fields. The fields must be assigned before the first callback.
        mObjectSimpleIntensitySeekBar.setOnSeekBarChangeListener(mBlurObjectsSeekBarListener);
        mObjectCircleBandIntensitySeekBar.setOnSeekBarChangeListener(mBlurObjectsSeekBarListener);
        mObjectCircleBandSizeSeekBar.setOnSeekBarChangeListener(mBlurObjectsSeekBarListener);
        mObjectEraserSizeSeekBar.setOnSeekBarChangeListener(mBlurObjectsSeekBarListener);


        // Intensity runs 0 to 10 on both intensity bars, kept equal by the mirroring in the
        // listener.
        mObjectSimpleIntensitySeekBar.setMax(10);
        mObjectCircleBandIntensitySeekBar.setMax(10);
        mObjectCircleBandSizeSeekBar.setMax(100);

        // This fires the listener: the simple bar goes from its layout value to 10 and sends
        // `setNormalBlurValue(10)`. The circle/band bar is then set to 10 and sends 10 again, and
        // setting the simple bar back to 10 is a no-op. The next line finds the bar already at 10,
        // so it sends nothing.
        mObjectSimpleIntensitySeekBar.setProgress(10);
        mObjectCircleBandIntensitySeekBar.setProgress(10);


        // All three shapes use one listener, which tells them apart by view id.
        mCircleStyleEraser.setOnClickListener(mEraserStyleClickListener);
        mSquareStyleEraser.setOnClickListener(mEraserStyleClickListener);
        mTriangleStyleEraser.setOnClickListener(mEraserStyleClickListener);


        View done = mainView.findViewById(R.id.blur_object_dialog_done);
        View cancel = mainView.findViewById(R.id.blur_object_dialog_cancel);

        // Both buttons share one listener, which checks the view id to choose between commit and
        // clear.
        done.setOnClickListener(mBlurDismissListener);
        cancel.setOnClickListener(mBlurDismissListener);

        // The editor starts in `SIMPLE` mode. Tab icons, text colours and container visibility are
        // not changed here, so their starting look comes from the layout.
        mEditPhotoActivity.mPhotoEditor.OnBlurModeSelected(BlurMode.SIMPLE);

        mObjectSimpleBlurBarBtn.setOnClickListener(this);
        mObjectCircleBlurBarBtn.setOnClickListener(this);
        mObjectBandBlurBarBtn.setOnClickListener(this);
        mObjectBlurEraserBarBtn.setOnClickListener(this);



    }

    /**
     * Marks a tab as active: tab background, the given selected icon, and dark text. The `Context`
     * from `getContext()` is used, so the fragment must be attached.
     */
    private void selectedTab(View v, ImageView im,int resId,TextView tv) {
        v.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_bg));
        im.setImageDrawable(null);
        im.setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
        tv.setTextColor(getActivity().getResources().getColor(R.color.bottom_bar_dark_color));

    }


    /**
     * Marks a tab as inactive: no background, the given unselected icon, white text. Each tab
     * branch in `onClick` calls this for the three tabs it does not select.
     */
    private void unSelectedTab(View v, ImageView im,int resId,TextView tv) {
        v.setBackground(null);
        im.setImageDrawable(null);
        im.setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
        tv.setTextColor(Color.WHITE);


    }





    /**
     * Each tab branch does three things in the same order. It sets the editor's blur mode,
     * restyles all four tabs so that exactly one looks selected, and makes one container visible.
     * The hidden containers are `INVISIBLE` rather than `GONE`, so they keep their space in the
     * layout.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_blur_simple_bar_btn) {
            mEditPhotoActivity.mPhotoEditor.OnBlurModeSelected(BlurMode.SIMPLE);

            selectedTab(mObjectSimpleBlurBarBtn,mObjectSimpleBlurBarImage,R.drawable.normal_blur_icon_selected,mObjectSimpleBlurBarText);
            unSelectedTab(mObjectCircleBlurBarBtn,mObjectCircleBlurBarImage,R.drawable.circle_blur_icon_unselected,mObjectCircleBlurBarText);
            unSelectedTab(mObjectBandBlurBarBtn,mObjectBandBlurBarImage,R.drawable.band_blur_icon_unselected,mObjectBandBlurBarText);
            unSelectedTab(mObjectBlurEraserBarBtn,mObjectBlurEraserBarImage,R.drawable.cut_paste_eraser,mObjectBlurEraserBarText);

            mObjectBlurSimpleViewContainer.setVisibility(View.VISIBLE);
            mObjectBlurCircleBandViewContainer.setVisibility(View.INVISIBLE);
            mObjectBlurEraserViewContainer.setVisibility(View.INVISIBLE);



        } else if (v.getId() == R.id.btn_blur_circle_bar_btn) {

            mEditPhotoActivity.mPhotoEditor.OnBlurModeSelected(BlurMode.CIRCLE);

            // Circle mode uses the shared circle/band container but hides the band direction
            // choice, since it only applies to band mode.
            unSelectedTab(mObjectSimpleBlurBarBtn,mObjectSimpleBlurBarImage,R.drawable.normal_blur_icon_unselected,mObjectSimpleBlurBarText);
            selectedTab(mObjectCircleBlurBarBtn,mObjectCircleBlurBarImage,R.drawable.circle_blur_icon_selected,mObjectCircleBlurBarText);
            unSelectedTab(mObjectBandBlurBarBtn,mObjectBandBlurBarImage,R.drawable.band_blur_icon_unselected,mObjectBandBlurBarText);
            unSelectedTab(mObjectBlurEraserBarBtn,mObjectBlurEraserBarImage,R.drawable.cut_paste_eraser,mObjectBlurEraserBarText);


            mObjectBlurSimpleViewContainer.setVisibility(View.INVISIBLE);
            mObjectBlurCircleBandViewContainer.setVisibility(View.VISIBLE);
            mObjectBlurEraserViewContainer.setVisibility(View.INVISIBLE);
            // `GONE` removes the radio group from layout. The band branch sets it back to
            // `VISIBLE`, and the simple and eraser branches leave it as it was.
            mBandBlurRadioGroup.setVisibility(View.GONE);

        } else if (v.getId() == R.id.btn_blur_band_bar_btn) {

            // Band mode reuses the circle/band container, so the same size and intensity bars
            // drive both shapes.
            mEditPhotoActivity.mPhotoEditor.OnBlurModeSelected(BlurMode.BAND);

            unSelectedTab(mObjectSimpleBlurBarBtn,mObjectSimpleBlurBarImage,R.drawable.normal_blur_icon_unselected,mObjectSimpleBlurBarText);
            unSelectedTab(mObjectCircleBlurBarBtn,mObjectCircleBlurBarImage,R.drawable.circle_blur_icon_unselected,mObjectCircleBlurBarText);
            selectedTab(mObjectBandBlurBarBtn,mObjectBandBlurBarImage,R.drawable.band_blur_icon_selected,mObjectBandBlurBarText);
            unSelectedTab(mObjectBlurEraserBarBtn,mObjectBlurEraserBarImage,R.drawable.cut_paste_eraser,mObjectBlurEraserBarText);



            mObjectBlurSimpleViewContainer.setVisibility(View.INVISIBLE);
            mObjectBlurCircleBandViewContainer.setVisibility(View.VISIBLE);
            mObjectBlurEraserViewContainer.setVisibility(View.INVISIBLE);
            // Only band mode shows the direction radio group. A change to the group sends the
            // editor `HORIZONTAL` or `VERTICAL` through the listener set in `onActivityCreated`.
            mBandBlurRadioGroup.setVisibility(View.VISIBLE);


        } else if (v.getId() == R.id.btn_blur_eraser_bar_btn) {

            // The mode is set to `ERASE` before the shape is reset. The editor therefore gets the
            // shape after it has entered erase mode.
            mEditPhotoActivity.mPhotoEditor.OnBlurModeSelected(BlurMode.ERASE);
            // Entering the eraser tab always resets the erase shape to CIRCLE, and its icon with
            // it, as a click on the circle style does.
            mEraserStyleClickListener.onClick(mCircleStyleEraser);

            // The eraser tab's unselected icon is the same drawable in every branch, and only this
            // branch swaps in `erase_selected`.
            unSelectedTab(mObjectSimpleBlurBarBtn,mObjectSimpleBlurBarImage,R.drawable.normal_blur_icon_unselected,mObjectSimpleBlurBarText);
            unSelectedTab(mObjectCircleBlurBarBtn,mObjectCircleBlurBarImage,R.drawable.circle_blur_icon_unselected,mObjectCircleBlurBarText);
            unSelectedTab(mObjectBandBlurBarBtn,mObjectBandBlurBarImage,R.drawable.band_blur_icon_unselected,mObjectBandBlurBarText);
            selectedTab(mObjectBlurEraserBarBtn,mObjectBlurEraserBarImage,R.drawable.erase_selected,mObjectBlurEraserBarText);


            // Only the eraser container is shown, so the shape icons and the eraser size bar are
            // the only active controls in this tab.
            mObjectBlurSimpleViewContainer.setVisibility(View.INVISIBLE);
            mObjectBlurCircleBandViewContainer.setVisibility(View.INVISIBLE);
            mObjectBlurEraserViewContainer.setVisibility(View.VISIBLE);

        }
    }
}
