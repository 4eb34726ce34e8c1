/*
 * Runs the freehand drawing panel over the photo editor held by EditPhotoActivity, where every
 * control writes straight into mEditPhotoActivity.mPhotoEditor. Once the activity is created it
 * turns drawing on and wires a paint tab, an eraser tab, a size seek bar and a horizontal colour
 * list. selectedTabId decides whether the seek bar sets brush or eraser size. selectedColorRes
 * keeps the last chosen colour so the paint tab can resend it after erasing. Done and Cancel both
 * turn drawing off, then either commit or clear the strokes before telling the host through
 * OnCustomDialogListener.
 */
package com.pridaren.photoeditor.tools.objectFragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.EditPhotoActivity;
import com.pridaren.photoeditor.adapters.TextObjectColorsAdapter;
import com.pridaren.photoeditor.interfaces.ColorAdapterListener;
import com.pridaren.photoeditor.interfaces.OnCustomDialogListener;

public class ObjectDrawingFragment extends Fragment implements View.OnClickListener {

    private EditPhotoActivity mEditPhotoActivity;
    private View mainView;
    private OnCustomDialogListener onCustomDialogListener;
    /**
     * Holds the view id of the active tab; onActivityCreated sets it to the paint button before
     * any listener is wired, and onClick replaces it with the clicked button's id.
     */
    private int selectedTabId = 0;


    /**
     * Hands the activity in directly for the first creation; onAttach sets both fields again from
     * the attached context.
     */
    public static ObjectDrawingFragment newInstance(EditPhotoActivity editPhotoActivity) {
        ObjectDrawingFragment objectDrawingFragment = new ObjectDrawingFragment();
        objectDrawingFragment.mEditPhotoActivity = editPhotoActivity;
        objectDrawingFragment.onCustomDialogListener = editPhotoActivity;
        return objectDrawingFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A fragment the system restores is made with the plain constructor, so the host is
        // taken from the context it is attached to.
        mEditPhotoActivity = (EditPhotoActivity) context;
        // The cast throws ClassCastException if the host activity is not an EditPhotoActivity.
        onCustomDialogListener = (EditPhotoActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return mainView = inflater.inflate(R.layout.fragment_object_drawing, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A colour resource id, not a colour value; it is resolved with ContextCompat.getColor
        // each time it is sent to the editor, and black is the choice until the list reports
        // another.
        selectedColorRes = R.color.black;

        // Drawing is on as soon as the panel appears, with the paint tab treated as active, so
        // seek bar moves size the brush from the start.
        mEditPhotoActivity.mPhotoEditor.setDrawingEnable(true);
        selectedTabId = R.id.btn_paint_bar_color;

        mObjectPaintBarBtn = mainView.findViewById(R.id.btn_paint_bar_color);
        mObjectPaintEraserBarBtn = mainView.findViewById(R.id.btn_eraser_bar_color);
        mObjectPaintBarBtn.setOnClickListener(this);
        mObjectPaintEraserBarBtn.setOnClickListener(this);

        mObjectPaintBarImage = mainView.findViewById(R.id.btn_paint_color_bar_image);
        mObjectPaintEraserBarImage = mainView.findViewById(R.id.btn_paint_eraser_bar_image);

        mObjectPaintBarText = mainView.findViewById(R.id.btn_paint_color_bar_text);
        mObjectPaintEraserBarText = mainView.findViewById(R.id.btn_paint_eraser_bar_text);

        mObjectPaintSizeSeekbar = mainView.findViewById(R.id.object_paint_size_seekbar);
        // The bar runs from 0 to 40 and starts at 20; setProgress runs before the listener is
        // attached, so this starting value is not passed to the editor.
        mObjectPaintSizeSeekbar.setMax(40);
        mObjectPaintSizeSeekbar.setProgress(20);

        mObjectPaintSizeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // One bar serves both tabs: with the paint tab active the progress is the brush
                // size, otherwise it is the eraser size. Example: eraser tab active and bar moved
                // to 30 gives setDrawingEraserSize(30).
                if (selectedTabId == R.id.btn_paint_bar_color) {
                    mEditPhotoActivity.mPhotoEditor.setDrawingBrushSize(progress);

                } else {
                    mEditPhotoActivity.mPhotoEditor.setDrawingEraserSize(progress);

                }


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        colorRecyclerViewAdapterSetup();

        View mDrawingDone = mainView.findViewById(R.id.paint_object_dialog_done);

        View mDrawingCancel = mainView.findViewById(R.id.paint_object_dialog_cancel);


        // Done and Cancel share one listener, which tells them apart by view id.
        mDrawingDone.setOnClickListener(mDrawingDismissListener);

        mDrawingCancel.setOnClickListener(mDrawingDismissListener);

    }

    /**
     * listener to dismiss this fragment
     */
    private final View.OnClickListener mDrawingDismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                // Drawing is turned off first for both buttons, before the strokes are committed
                // or cleared.
                mEditPhotoActivity.mPhotoEditor.setDrawingEnable(false);


            // Done keeps the strokes with doneAllDrawing; Cancel, the only other button given this
            // listener, wipes them with clearAllDrawing.
            if (v.getId() == R.id.paint_object_dialog_done) {
                mEditPhotoActivity.mPhotoEditor.doneAllDrawing();

            } else {
                mEditPhotoActivity.mPhotoEditor.clearAllDrawing();
            }

            // The first argument is true only for Done, so the host learns whether the edit was
            // accepted; the fragment passes itself and 0 as the other arguments.
            onCustomDialogListener.onDialogDismiss(v.getId() == R.id.paint_object_dialog_done, ObjectDrawingFragment.this, 0);

        }
    };

    private View mObjectPaintBarBtn;
    private View mObjectPaintEraserBarBtn;
    private ImageView mObjectPaintBarImage;
    private ImageView mObjectPaintEraserBarImage;
    private TextView mObjectPaintBarText;
    private TextView mObjectPaintEraserBarText;
    private RecyclerView mPaintColorRV;
    private TextObjectColorsAdapter mObjectPaintColorAdapter;
    private SeekBar mObjectPaintSizeSeekbar;
    private int selectedColorRes;

    private void colorRecyclerViewAdapterSetup() {
        mPaintColorRV = mainView.findViewById(R.id.paint_object_color_rc);


        mPaintColorRV.setLayoutManager(new LinearLayoutManager(mEditPhotoActivity, LinearLayoutManager.HORIZONTAL, false));
        // Each colour the adapter reports is stored as the current resource id and sent to the
        // editor at once, resolved through the activity.
        mObjectPaintColorAdapter = new TextObjectColorsAdapter(mEditPhotoActivity, new ColorAdapterListener() {
            @Override
            public void onSelectedColor(int color) {
                selectedColorRes = color;

                mEditPhotoActivity.mPhotoEditor.setDrawingColor(ContextCompat.getColor(mEditPhotoActivity, selectedColorRes));

            }
        }, true);
        mPaintColorRV.setAdapter(mObjectPaintColorAdapter);


    }

    /**
     * The icon is cleared before the new drawable is set; the selected look is the tab_bg
     * background with dark text, while unSelectedTab gives no background and white text.
     */
    private void selectedTab(View view, ImageView imageView, int icon, TextView text) {
        view.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_bg));
        imageView.setImageDrawable(null);
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), icon));
        text.setTextColor(getActivity().getResources().getColor(R.color.bottom_bar_dark_color));

    }

    private void unSelectedTab(View view, ImageView imageView, int icon, TextView text) {
        view.setBackground(null);
        imageView.setImageDrawable(null);
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), icon));
        text.setTextColor(Color.WHITE);


    }


    @Override
    public void onClick(View v) {
        // The clicked id becomes the new tab state, which the seek bar listener reads on its next
        // change.
        selectedTabId = v.getId();
        if (selectedTabId == R.id.btn_paint_bar_color) {
            selectedTab(mObjectPaintBarBtn, mObjectPaintBarImage, R.drawable.drawing_icon_selected, mObjectPaintBarText);
            unSelectedTab(mObjectPaintEraserBarBtn, mObjectPaintEraserBarImage, R.drawable.cut_paste_eraser, mObjectPaintEraserBarText);
            // Returning to paint shows the colour list again and resends the stored colour, so the
            // brush keeps the last picked colour.
            mPaintColorRV.setVisibility(View.VISIBLE);
            mEditPhotoActivity.mPhotoEditor.setDrawingColor(ContextCompat.getColor(mEditPhotoActivity, selectedColorRes));


        } else {
            unSelectedTab(mObjectPaintBarBtn, mObjectPaintBarImage, R.drawable.drawing_icon_unselected, mObjectPaintBarText);
            selectedTab(mObjectPaintEraserBarBtn, mObjectPaintEraserBarImage, R.drawable.cut_eraser_selected, mObjectPaintEraserBarText);
            // INVISIBLE hides the colour list but keeps its space, so the panel layout does not
            // shift between tabs.
            mPaintColorRV.setVisibility(View.INVISIBLE);
            mEditPhotoActivity.mPhotoEditor.setDrawingEraserMode(true);

        }


    }


}
