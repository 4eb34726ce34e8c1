/*
 * Fragment for the panel that edits the photo editor's current text box. It has four tabs
 * (keyboard, color, stroke, font) and three option containers, and it switches which container is
 * visible. Two color lists share one listener, and the stroke container's visibility decides
 * whether a tapped color goes to the text or to its shadow. Three seek bars change the box's
 * alpha, shadow radius and shadow alpha, and the font list applies a typeface. Every edit fetches
 * the box again from mEditPhotoActivity.mPhotoEditor, and done or cancel ends editing and reports
 * to the host. The host must be an EditPhotoActivity, and onCreateView must inflate mainView
 * before onActivityCreated looks up views in it.
 */
package com.pridaren.photoeditor.tools.objectFragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaren.cutphoto.utils.Utils;
import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.EditPhotoActivity;
import com.pridaren.photoeditor.adapters.FontAdapter;
import com.pridaren.photoeditor.adapters.TextObjectColorsAdapter;
import com.pridaren.photoeditor.interfaces.ColorAdapterListener;
import com.pridaren.photoeditor.interfaces.OnCustomDialogListener;

public class ObjectTextFragment extends Fragment implements View.OnClickListener {

    private EditPhotoActivity mEditPhotoActivity;
    private View mainView;
    private OnCustomDialogListener onCustomDialogListener;

    private View mTextObjectKeyBoardBtn, mTextObjectColorBtn, mTextObjectStrokeBtn, mTextObjectFontBtn;
    private ImageView mTextObjectKeyBoardImage, mTextObjectColorImage, mTextObjectStrokeImage, mTextObjectFontImage;
    private TextView mTextObjectKeyBoardText, mTextObjectColorText, mTextObjectStrokeText, mTextObjectFontText;
    private RecyclerView mTextObjectTextColorRc, mTextObjectStrokeColorRc;
    private TextObjectColorsAdapter mTextObjectColorAdapter, mTextObjectStrokeColorAdapter;
    private ListView mFontPicker;
    private SeekBar mTextOpacitySeekBar, mTextStrokeSizeSeekBar, mTextStrokeSeekBar;


    private View mContainerForTextColorObjects, mContainerForTextStrokeObjects, mContainerForTextFontObjects;


    /**
     * Sets the host and dialog listener directly on the new fragment; onAttach sets both again
     * from the context, so the host passed here must be the activity the fragment attaches to.
     */
    public static ObjectTextFragment newInstance(EditPhotoActivity editPhotoActivity) {
        ObjectTextFragment objectTextFragment = new ObjectTextFragment();
        objectTextFragment.mEditPhotoActivity = editPhotoActivity;
        objectTextFragment.onCustomDialogListener = editPhotoActivity;
        return objectTextFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A fragment the system restores is made with the plain constructor, so the host is
        // taken from the context it is attached to.
        mEditPhotoActivity = (EditPhotoActivity) context;
        // Both casts throw ClassCastException if the fragment is attached to any activity other
        // than EditPhotoActivity.
        onCustomDialogListener = (EditPhotoActivity) context;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Inflated without attaching, because the fragment manager adds the returned view; kept in
        // mainView so onActivityCreated can find every child view in it.
        mainView = layoutInflater.inflate(R.layout.fragment_object_text, viewGroup, false);
        return mainView;
    }

    /**
     * Position of the font last tapped in the list; it starts at 0, the same position the first
     * FontAdapter is given.
     */
    private int index = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContainerForTextColorObjects = mainView.findViewById(R.id.text_object_color_layout_container);
        mContainerForTextStrokeObjects = mainView.findViewById(R.id.text_object_stroke_container);
        mContainerForTextFontObjects = mainView.findViewById(R.id.text_object_font_picker_container);

        // Only the color container is forced visible here; the stroke and font containers keep
        // their layout visibility until a tab is tapped, and colorListener reads the stroke
        // container's visibility.
        mContainerForTextColorObjects.setVisibility(View.VISIBLE);


        mTextObjectKeyBoardBtn = mainView.findViewById(R.id.btn_text_menu_keyboard);
        mTextObjectColorBtn = mainView.findViewById(R.id.btn_text_menu_color);
        mTextObjectStrokeBtn = mainView.findViewById(R.id.btn_text_menu_stroke);
        mTextObjectFontBtn = mainView.findViewById(R.id.btn_text_menu_font);


        mTextObjectKeyBoardText = mainView.findViewById(R.id.btn_text_menu_keyboard_text);
        mTextObjectColorText = mainView.findViewById(R.id.btn_text_menu_color_text);
        mTextObjectStrokeText = mainView.findViewById(R.id.btn_text_menu_stroke_text);
        mTextObjectFontText = mainView.findViewById(R.id.btn_text_menu_font_text);

        mTextObjectKeyBoardImage = mainView.findViewById(R.id.btn_text_menu_keyboard_image);
        mTextObjectColorImage = mainView.findViewById(R.id.btn_text_menu_color_image);
        mTextObjectStrokeImage = mainView.findViewById(R.id.btn_text_menu_stroke_image);
        mTextObjectFontImage = mainView.findViewById(R.id.btn_text_menu_font_image);

        mTextObjectTextColorRc = mainView.findViewById(R.id.text_object_color_rc);
        mTextObjectStrokeColorRc = mainView.findViewById(R.id.text_object_stroke_color_rc);
        // Must come after both RecyclerView lookups above, since the setup method configures those
        // two views.
        colorRecyclerViewAdapterSetup();

        mFontPicker = mainView.findViewById(R.id.text_object_font_list);

        mTextOpacitySeekBar = mainView.findViewById(R.id.text_object_opacity_seekbar);
        mTextStrokeSizeSeekBar = mainView.findViewById(R.id.text_object_size_seekbar);
        mTextStrokeSeekBar = mainView.findViewById(R.id.text_object_stroke_opacity_seekbar);
        // Stroke opacity runs 0 to 10 and starts full, so its fraction is 10/10 = 1.0; the opacity
        // bar keeps the default max of 100 and starts at 100.
        mTextStrokeSeekBar.setMax(10);
        mTextStrokeSeekBar.setProgress(10);
        mTextStrokeSizeSeekBar.setProgress(10);
        mTextStrokeSizeSeekBar.setMax(10);
        mTextOpacitySeekBar.setProgress(100);
        // Listeners are attached after the initial values are set, so those setProgress calls do
        // not reach the current text box.
        mTextOpacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        mTextStrokeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        mTextStrokeSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);

        initFontData();


        // Each entry is used as a font resource name in onItemClick, so it must match a font in
        // this package; getIdentifier yields 0 for a name with no match.
        final String[] mFonts = getResources().getStringArray(R.array.font_famalies);

        mFontPicker.setAdapter(new FontAdapter(mEditPhotoActivity, mFonts, 0));
        mFontPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                index = i;
                // A new adapter is built with the tapped position as its third argument, and
                // setSelectionFromTop below then puts row i at the top of the list.
                mFontPicker.setAdapter(new FontAdapter(mEditPhotoActivity, mFonts, index));
                int rid = mEditPhotoActivity.getResources().getIdentifier(mFonts[i], "font", mEditPhotoActivity.getPackageName());
                Typeface typeface = ResourcesCompat.getFont(mEditPhotoActivity, rid);
                mFontPicker.setSelectionFromTop(index, 0);

                // With no text box being edited, a tap only updates the list and index.
                if (mEditPhotoActivity.mPhotoEditor.getCurrentEditText() != null) {
                    mEditPhotoActivity.mPhotoEditor.getCurrentEditText().setTypeface(typeface);
                }

            }
        });


        // All four tab buttons route to this fragment's onClick, which tells them apart by view
        // id.
        mTextObjectKeyBoardBtn.setOnClickListener(this);
        mTextObjectColorBtn.setOnClickListener(this);
        mTextObjectStrokeBtn.setOnClickListener(this);
        mTextObjectFontBtn.setOnClickListener(this);

        View doneBtn = mainView.findViewById(R.id.text_object_dialog_done);
        View cancelBtn = mainView.findViewById(R.id.text_object_dialog_cancel);

        // Done and cancel share one listener, which tells them apart by view id.
        doneBtn.setOnClickListener(mTextObjectDismissListener);
        cancelBtn.setOnClickListener(mTextObjectDismissListener);

    }

    /**
     * Both lists are horizontal and share colorListener; the boolean is true for the text color
     * list and false for the stroke list.
     */
    private void colorRecyclerViewAdapterSetup() {

        mTextObjectTextColorRc.setLayoutManager(new LinearLayoutManager(mEditPhotoActivity, LinearLayoutManager.HORIZONTAL, false));
        mTextObjectColorAdapter = new TextObjectColorsAdapter(mEditPhotoActivity, colorListener, true);
        mTextObjectTextColorRc.setAdapter(mTextObjectColorAdapter);

        mTextObjectStrokeColorRc.setLayoutManager(new LinearLayoutManager(mEditPhotoActivity, LinearLayoutManager.HORIZONTAL, false));
        mTextObjectStrokeColorAdapter = new TextObjectColorsAdapter(mEditPhotoActivity, colorListener, false);
        mTextObjectStrokeColorRc.setAdapter(mTextObjectStrokeColorAdapter);
    }

    private void initFontData() {
    }


    String[] fontsList = {"Almost before",
            "Urdu",
            "Suomi",
            "English",
            "Urdu",
            "Suomi",
            "English",
            "Urdu",
            "Suomi",
    };

    /**
     * Because both adapters share this listener, the target is chosen by which container is
     * visible, not by which list was tapped; the text box is fetched anew on each call.
     */
    ColorAdapterListener colorListener = (colorRes) -> {

        if (mEditPhotoActivity.mPhotoEditor.getCurrentEditText() != null) {
            EditText textBox = mEditPhotoActivity.mPhotoEditor.getCurrentEditText();
            if (mContainerForTextStrokeObjects.getVisibility() == View.VISIBLE) {
                // colorRes is a color resource id. While the stroke tab is showing, the color goes to
                // the shadow that draws the stroke and the radius is kept; otherwise, including on
                // the font tab, it becomes the text color.
                textBox.setShadowLayer(textBox.getShadowRadius(), 0f, 0f, mEditPhotoActivity.getResources().getColor(colorRes));
            } else {
                textBox.setTextColor(mEditPhotoActivity.getResources().getColor(colorRes));
            }
        }
    };


    /**
     * One listener serves all three bars and tells them apart by identity. The fromUser flag is
     * ignored, so setProgress calls made in code also reach the text box.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (mEditPhotoActivity.mPhotoEditor.getCurrentEditText() != null) {

                // Example: opacity progress 50 of max 100 gives alpha 0.5; stroke opacity 7 of 10
                // gives 0.7, and the shadow alpha becomes (int)(0.7 × 255) = 178.
                float fraction = (float) progress / (float) seekBar.getMax();
                EditText textBox = mEditPhotoActivity.mPhotoEditor.getCurrentEditText();
                if (seekBar == mTextOpacitySeekBar) {
                    textBox.setAlpha(fraction);
                } else if (seekBar == mTextStrokeSizeSeekBar) {
                    // Stroke size uses the raw progress, 0 to 10, as the shadow radius and keeps
                    // the shadow color; a radius of 0 removes the shadow.
                    textBox.setShadowLayer(progress, 0f, 0f, textBox.getShadowColor());
                } else if (seekBar == mTextStrokeSeekBar) {
                    // Stroke opacity: the shadow keeps its radius and takes the fraction as alpha.
                    textBox.setShadowLayer(textBox.getShadowRadius(), 0f, 0f,
                            ColorUtils.setAlphaComponent(textBox.getShadowColor(), (int) (fraction * 255)));
                }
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
     * Done resets the panel's controls and reports true; cancel reports false. Both finish
     * editing, then report this fragment and 1 to the host.
     */
    private final View.OnClickListener mTextObjectDismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean isValid;
            if (view.getId() == R.id.text_object_dialog_done) {
                resetAttribute();
                isValid = true;
            } else {
                isValid = false;
            }
            // Editing is finished before the host is told, so the host sees the text box already
            // out of edit mode.
            mEditPhotoActivity.mPhotoEditor.doneEditing();
            onCustomDialogListener.onDialogDismiss(isValid, ObjectTextFragment.this, 1);

        }
    };

    @Override
    public void onClick(View view) {
        // The keyboard tab only shows the keyboard; tab styling and container visibility stay as
        // they were.
        int viewId = view.getId();

        if (viewId == R.id.btn_text_menu_keyboard) {
            Utils.showKeyboard(mEditPhotoActivity);
        } else if (viewId == R.id.btn_text_menu_color) {
            // Each tab branch restyles all four tabs, with one drawn selected and the rest
            // unselected, then shows its own container; the keyboard tab is always drawn
            // unselected here.
            unSelectedTab(mTextObjectKeyBoardBtn, mTextObjectKeyBoardImage, R.drawable.keyboard, mTextObjectKeyBoardText);
            selectedTab(mTextObjectColorBtn, mTextObjectColorImage, R.drawable.color_selected, mTextObjectColorText);
            unSelectedTab(mTextObjectStrokeBtn, mTextObjectStrokeImage, R.drawable.stroke, mTextObjectStrokeText);
            unSelectedTab(mTextObjectFontBtn, mTextObjectFontImage, R.drawable.font, mTextObjectFontText);

            showSelectedObjectView(mContainerForTextColorObjects);
        } else if (viewId == R.id.btn_text_menu_stroke) {
            unSelectedTab(mTextObjectKeyBoardBtn, mTextObjectKeyBoardImage, R.drawable.keyboard, mTextObjectKeyBoardText);
            unSelectedTab(mTextObjectColorBtn, mTextObjectColorImage, R.drawable.color, mTextObjectColorText);
            selectedTab(mTextObjectStrokeBtn, mTextObjectStrokeImage, R.drawable.stroke_selected, mTextObjectStrokeText);
            unSelectedTab(mTextObjectFontBtn, mTextObjectFontImage, R.drawable.font, mTextObjectFontText);

            showSelectedObjectView(mContainerForTextStrokeObjects);
        } else if (viewId == R.id.btn_text_menu_font) {
            unSelectedTab(mTextObjectKeyBoardBtn, mTextObjectKeyBoardImage, R.drawable.keyboard, mTextObjectKeyBoardText);
            unSelectedTab(mTextObjectColorBtn, mTextObjectColorImage, R.drawable.color, mTextObjectColorText);
            unSelectedTab(mTextObjectStrokeBtn, mTextObjectStrokeImage, R.drawable.stroke, mTextObjectStrokeText);
            selectedTab(mTextObjectFontBtn, mTextObjectFontImage, R.drawable.font_selected, mTextObjectFontText);

            showSelectedObjectView(mContainerForTextFontObjects);
        }
    }


    /**
     * Leaves exactly one container visible; the other two become INVISIBLE rather than GONE, so
     * they keep their space in the layout. A view that is none of the three changes nothing.
     */
    private void showSelectedObjectView(View container) {
        if (container == mContainerForTextColorObjects) {
            mContainerForTextColorObjects.setVisibility(View.VISIBLE);
            mContainerForTextStrokeObjects.setVisibility(View.INVISIBLE);
            mContainerForTextFontObjects.setVisibility(View.INVISIBLE);
        } else if (container == mContainerForTextStrokeObjects) {
            mContainerForTextColorObjects.setVisibility(View.INVISIBLE);
            mContainerForTextStrokeObjects.setVisibility(View.VISIBLE);
            mContainerForTextFontObjects.setVisibility(View.INVISIBLE);
        } else if (container == mContainerForTextFontObjects) {
            mContainerForTextColorObjects.setVisibility(View.INVISIBLE);
            mContainerForTextStrokeObjects.setVisibility(View.INVISIBLE);
            mContainerForTextFontObjects.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks a tab active with the tab background, the selected icon passed in and a dark label. It
     * uses getContext and getActivity, so it must run only while the fragment is attached.
     */
    private void selectedTab(View background, ImageView icon, int iconDrawable, TextView iconText) {


        background.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_bg));
        icon.setImageDrawable(null);
        icon.setImageDrawable(ContextCompat.getDrawable(getContext(), iconDrawable));
        iconText.setTextColor(getActivity().getResources().getColor(R.color.bottom_bar_dark_color));
    }


    /**
     * The inactive style has no background and a white label; the caller passes the plain icon
     * variant.
     */
    private void unSelectedTab(View background, ImageView icon, int iconDrawable, TextView iconText) {

        background.setBackground(null);
        icon.setImageDrawable(null);
        icon.setImageDrawable(ContextCompat.getDrawable(getContext(), iconDrawable));
        iconText.setTextColor(Color.WHITE);

    }


    /**
     * Restores the stroke opacity bar to full and the opacity bar to 100, then has both color
     * lists rebind every item; it runs from the done button while the text box is still current.
     */
    public void resetAttribute() {
        mTextStrokeSeekBar.setProgress(10);
        mTextStrokeSizeSeekBar.setMax(10);
        mTextOpacitySeekBar.setProgress(100);
        mTextObjectColorAdapter.notifyDataSetChanged();
        mTextObjectStrokeColorAdapter.notifyDataSetChanged();
    }
}
