/*
 * Menu for adding objects: it inflates a layout of four buttons for text, sticker, background and
 * image. Each button is tagged with its ImageObjectType, and each tap is forwarded with that tag
 * to the ObjectMenuListener passed to newInstance.
 */
package com.pridaren.photoeditor.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.enums.ImageObjectType;
import com.pridaren.photoeditor.interfaces.ObjectMenuListener;

public class PhotoObjectMenuFragment extends Fragment implements View.OnClickListener {

    private View mainView;
    private ObjectMenuListener listener;

    private View mAddTextBtn;

    private View mAddStickerBtn;

    private View mAddBackgroundBtn;

    private View mAddImageBtn;

    public static PhotoObjectMenuFragment newInstance(
            ObjectMenuListener objectMenuListener
    ) {

        PhotoObjectMenuFragment fragment = new PhotoObjectMenuFragment();
        // The listener lives only in this field, so the fragment must come from newInstance before
        // any tap arrives.
        fragment.listener = objectMenuListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_photo_decor, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The buttons are looked up here rather than in onCreateView, and mainView from
        // onCreateView is already set when this runs.
        mAddTextBtn = mainView.findViewById(R.id.add_text_object_btn);
        mAddStickerBtn = mainView.findViewById(R.id.add_sticker_object_btn);
        mAddBackgroundBtn = mainView.findViewById(R.id.add_image_bg_object_btn);
        mAddImageBtn = mainView.findViewById(R.id.add_image_object_btn);

        // onClick casts the tag back to ImageObjectType, so every button wired to this listener
        // needs such a tag.
        mAddTextBtn.setTag(ImageObjectType.TEXT_OBJECT);
        mAddStickerBtn.setTag(ImageObjectType.STICKER_OBJECT);
        mAddBackgroundBtn.setTag(ImageObjectType.BACKGROUND);
        mAddImageBtn.setTag(ImageObjectType.IMAGE);

        mAddTextBtn.setOnClickListener(this);
        mAddStickerBtn.setOnClickListener(this);
        mAddBackgroundBtn.setOnClickListener(this);
        mAddImageBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // For example, the sticker button reports itself together with STICKER_OBJECT.
        listener.onImageObjectClick(
                v,
                (ImageObjectType) v.getTag()
        );
    }
}
