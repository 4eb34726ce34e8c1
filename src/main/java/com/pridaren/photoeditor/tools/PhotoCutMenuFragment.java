/*
 * Tool menu for an image layer. It inflates a layout of ten buttons and tags each one with the
 * ImageToolsType it stands for. Every tap goes through one onClick to the ObjectMenuListener given
 * to newInstance. The listener is set only in newInstance, so the fragment must be built through
 * it, because onClick calls the listener without a check.
 */
package com.pridaren.photoeditor.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.enums.ImageToolsType;
import com.pridaren.photoeditor.interfaces.ObjectMenuListener;

public class PhotoCutMenuFragment extends Fragment implements View.OnClickListener {
    private View mainView;
    /**
     * Held only in this field, not in the fragment's argument Bundle.
     */
    private ObjectMenuListener listener;

    private View deleteLayerBtn;

    private View cutPersonBtn;

    private View cutFreehandBtn;

    private View cropBtn;

    private View flipImageBtn;

    private View duplicateBtn;

    private View eraserBtn;

    private View opacityBtn;

    private View blurBtn;

    private View drawingBtn;

    public static PhotoCutMenuFragment newInstance(
            ObjectMenuListener objectMenuListener
    ) {

        PhotoCutMenuFragment fragment = new PhotoCutMenuFragment();
        fragment.listener = objectMenuListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. The view is kept so that onActivityCreated
        // can find the buttons afterwards.
        mainView = inflater.inflate(R.layout.fragment_photo_cut_menu, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so mainView is set by now. Each id must exist in the
        // layout, because the results are used without a null check.
        deleteLayerBtn = mainView.findViewById(R.id.cut_delete_btn);
        cutPersonBtn = mainView.findViewById(R.id.cut_person_btn);
        cutFreehandBtn = mainView.findViewById(R.id.cut_cut_btn);
        cropBtn = mainView.findViewById(R.id.cut_crop_btn);
        flipImageBtn = mainView.findViewById(R.id.cut_flip_btn);
        duplicateBtn = mainView.findViewById(R.id.cut_duplicate_btn);
        eraserBtn = mainView.findViewById(R.id.cut_eraser_btn);
        opacityBtn = mainView.findViewById(R.id.cut_opacity_btn);
        blurBtn = mainView.findViewById(R.id.cut_blur_btn);
        drawingBtn = mainView.findViewById(R.id.cut_draw_btn);

        // The tag is the only link from a button to its tool. onClick reads the tag back and casts
        // it, so any new button needs both a tag and this click listener.
        deleteLayerBtn.setTag(ImageToolsType.DELETE_OBJECT);
        cutPersonBtn.setTag(ImageToolsType.CUT_PERSON);
        cutFreehandBtn.setTag(ImageToolsType.FREEHAND_CUT);
        cropBtn.setTag(ImageToolsType.CROP_SHAPE);
        flipImageBtn.setTag(ImageToolsType.FLIP_EFFECT);
        duplicateBtn.setTag(ImageToolsType.DUPLICATE);
        eraserBtn.setTag(ImageToolsType.ERASER);
        opacityBtn.setTag(ImageToolsType.OPACITY);
        blurBtn.setTag(ImageToolsType.BLUR);
        drawingBtn.setTag(ImageToolsType.DRAWING);
        deleteLayerBtn.setOnClickListener(this);
        cutPersonBtn.setOnClickListener(this);
        cutFreehandBtn.setOnClickListener(this);
        cropBtn.setOnClickListener(this);
        flipImageBtn.setOnClickListener(this);
        duplicateBtn.setOnClickListener(this);
        eraserBtn.setOnClickListener(this);
        opacityBtn.setOnClickListener(this);
        blurBtn.setOnClickListener(this);
        drawingBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // For example, tapping the crop button sends that view together with CROP_SHAPE.
        listener.onImageToolsClick(
                v,
                (ImageToolsType) v.getTag()
        );
    }
}
