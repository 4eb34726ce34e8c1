/*
 * Shows the bottom menu of the cut screen: four tool tabs and, beneath them, panels for picking a
 * crop shape or a free-hand mode. newInstance stores the two listeners and the starting tool and
 * shape in fields; onCreateView inflates the layout, and onActivityCreated finds the views, tags
 * each tab and shape button with its enum value, wires the clicks and shows the starting tab. A
 * tab tap reports the tool to the menu listener, then selectTab swaps panels and tab styles. A
 * shape or free-hand tap goes to the shape listener and to changeDrawableColor, which restyles
 * that button group.
 */
package com.pridaren.cutphoto.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pridaren.cutphoto.cenums.CutToolTypes;
import com.pridaren.cutphoto.cenums.ShapeTypes;
import com.pridaren.cutphoto.cinterface.OnCutMenuChangeListener;
import com.pridaren.cutphoto.cinterface.OnCutShapeChangeListener;
import com.pridaren.imageeditor.R;

public class CutMenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Fully qualified class name as a string, usable as this fragment's tag.
     */
    public static final String TAG = "com.pridaren.cutphoto.fragment.CutMenuFragment";
    /**
     * Root view inflated in onCreateView; every lookup in onActivityCreated goes through it.
     */
    private View mainView;
    /**
     * Tab containers; each carries its CutToolTypes tag and has this fragment as its click
     * listener.
     */
    private View shapeBtn;
    private View freeHandButton;
    private View personBtn;
    private View eraserBtn;
    private OnCutMenuChangeListener menuChangeListener;

    /**
     * Icon and label of each tab, restyled by selectTab through the selected and unselected
     * helpers.
     */
    private ImageView shapeBtnImageView;
    private ImageView freeHandButtonImageView;
    private ImageView personBtnImageView;
    private ImageView eraserBtnImageView;

    private TextView shapeBtnTextView;
    private TextView freeHandButtonTextView;
    private TextView personBtnTextView;
    private TextView eraserBtnTextView;
    /**
     * Current tool: the starting value from newInstance, then the last tool passed to selectTab.
     */
    private CutToolTypes mToolsType;
    /**
     * Starting shape passed to newInstance.
     */
    private ShapeTypes mShapeType;

    /**
     * Receives the picked shape and the free-hand mode (0 normal, 1 magnifier).
     */
    private OnCutShapeChangeListener mShapeChangeListener;

    /**
     * Panel containers. selectTab shows moduleFeatureView with the crop panel for CROP_SHAPE or
     * with the free-hand panel for FREE_HAND, and hides all four for PERSON and ERASER.
     */
    public View moduleFeatureView;
    public View moduleCropFeatureView;
    public View moduleEraserFeatureView;
    public View moduleFreeFeatureView;

    /**
     * Shape buttons, each tagged with its ShapeTypes value; changeDrawableColor gives the tapped
     * one its selected background.
     */
    private View circleCrop;
    private View rectCrop;
    private View triangleCrop;
    private View starCrop;
    private View heartCrop;
    private View pentagonCrop;

    /**
     * Free-hand mode buttons; a tap reports 0 for the normal one and 1 for the magnifier.
     */
    private View normalFreeHand;
    private View magnifierFreeHand;

    /**
     * Builds the fragment and stores both listeners and the starting tool and shape in fields.
     * This is the only place menuChangeListener and mShapeChangeListener are set, so the click
     * handlers rely on the fragment being built here.
     */
    public static CutMenuFragment newInstance(OnCutMenuChangeListener listener,
                                              CutToolTypes type,
                                              OnCutShapeChangeListener shapeChangeListener,
                                              ShapeTypes shapeType) {
        CutMenuFragment fragment = new CutMenuFragment();
        fragment.menuChangeListener = listener;
        fragment.mShapeChangeListener = shapeChangeListener;
        fragment.mToolsType = type;
        fragment.mShapeType = shapeType;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mainView = inflater.inflate(R.layout.fragment_cut_menu, container, false);
        return mainView;
    }



    /**
     * Runs after onCreateView, so mainView is already inflated. Each lookup expects its id to
     * exist in fragment_cut_menu; a missing id leaves a null field that fails at its first setTag
     * or setVisibility.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        shapeBtn = mainView.findViewById(R.id.btn_crop_shape);
        freeHandButton = mainView.findViewById(R.id.btn_free_hand);
        personBtn = mainView.findViewById(R.id.btn_person_crop);
        eraserBtn = mainView.findViewById(R.id.btn_eraser);

        // onClick casts these tags back to the tool. An untagged tab would pass null to the
        // listener and then match no branch in selectTab.
        shapeBtn.setTag(CutToolTypes.CROP_SHAPE);
        freeHandButton.setTag(CutToolTypes.FREE_HAND);
        personBtn.setTag(CutToolTypes.PERSON);
        eraserBtn.setTag(CutToolTypes.ERASER);

        shapeBtnImageView = mainView.findViewById(R.id.btn_crop_shape_image_view);
        freeHandButtonImageView = mainView.findViewById(R.id.btn_free_hand_image_view);
        personBtnImageView = mainView.findViewById(R.id.btn_person_crop_image_view);
        eraserBtnImageView = mainView.findViewById(R.id.btn_eraser_image_view);

        shapeBtnTextView = mainView.findViewById(R.id.btn_crop_shape_text_view);
        freeHandButtonTextView = mainView.findViewById(R.id.btn_free_hand_text_view);
        personBtnTextView = mainView.findViewById(R.id.btn_person_crop_text_view);
        eraserBtnTextView = mainView.findViewById(R.id.btn_eraser_text_view);

        moduleFeatureView = mainView.findViewById(R.id.module_feature_container);
        moduleCropFeatureView = mainView.findViewById(R.id.crop_module_feature_container);
        moduleEraserFeatureView = mainView.findViewById(R.id.eraser_module_feature_container);
        moduleFreeFeatureView = mainView.findViewById(R.id.free_hand_module_feature_container);

        // Default panel state. The selectTab call at the end overrides it for the
        // starting tool.
        moduleCropFeatureView.setVisibility(View.VISIBLE);
        moduleEraserFeatureView.setVisibility(View.INVISIBLE);
        moduleFreeFeatureView.setVisibility(View.INVISIBLE);
        // crop menus  View
        circleCrop = mainView.findViewById(R.id.crop_circle_view);
        rectCrop = mainView.findViewById(R.id.crop_rect_view);
        triangleCrop = mainView.findViewById(R.id.crop_triangle_view);
        starCrop = mainView.findViewById(R.id.crop_star_view);
        heartCrop = mainView.findViewById(R.id.crop_heart_view);
        pentagonCrop = mainView.findViewById(R.id.crop_pantagon_view);

        normalFreeHand = mainView.findViewById(R.id.free_hand_normal_view);
        magnifierFreeHand = mainView.findViewById(R.id.free_hand_magnifier_view);

        // cropShapeClickListeners casts these tags to ShapeTypes and passes them to onShapeSelect.
        circleCrop.setTag(ShapeTypes.CIRCLE);
        rectCrop.setTag(ShapeTypes.RECTANGLE);
        triangleCrop.setTag(ShapeTypes.TRIANGLE);
        starCrop.setTag(ShapeTypes.STAR);
        heartCrop.setTag(ShapeTypes.HEART);
        pentagonCrop.setTag(ShapeTypes.POLYGON);

        // Heart and pentagon are hidden, yet they keep their tags and click listener, and
        // changeDrawableColor still restyles them.
        heartCrop.setVisibility(View.GONE);
        pentagonCrop.setVisibility(View.GONE);

        // Marks the circle as the selected shape on open. For a shape id changeDrawableColor only
        // changes backgrounds, so the shape listener is not called here.
        changeDrawableColor(R.id.crop_circle_view);

        // One listener serves the six shape buttons and the two free-hand buttons;
        // changeDrawableColor tells them apart by view id.
        circleCrop.setOnClickListener(cropShapeClickListeners);
        rectCrop.setOnClickListener(cropShapeClickListeners);
        triangleCrop.setOnClickListener(cropShapeClickListeners);
        starCrop.setOnClickListener(cropShapeClickListeners);
        heartCrop.setOnClickListener(cropShapeClickListeners);
        pentagonCrop.setOnClickListener(cropShapeClickListeners);
        normalFreeHand.setOnClickListener(cropShapeClickListeners);
        magnifierFreeHand.setOnClickListener(cropShapeClickListeners);

        shapeBtn.setOnClickListener(this);
        freeHandButton.setOnClickListener(this);
        personBtn.setOnClickListener(this);
        eraserBtn.setOnClickListener(this);

        // Must come last, since selectTab touches the panels and tab views found above. With
        // CROP_SHAPE as the starting tool it re-applies the default panel state and highlights the
        // shape tab.
        selectTab(mToolsType);
    }

    @Override
    public void onClick(View v) {
        // The cast relies on the tab tags set in onActivityCreated. The listener hears the tool
        // before the tabs restyle, and selectTab runs even when the tapped tab is already current.
        menuChangeListener.onMenuItemSelect((CutToolTypes) v.getTag());
        selectTab((CutToolTypes) v.getTag());
    }


    /**
     * Sets mToolsType, then shows the panels for the tool and styles all four tabs, one as
     * selected and three as unselected, each with its own icon. Example: ERASER hides all four
     * panels, gives the eraser tab the white background and the erase_selected icon, and sets the
     * other three to no background and white text. A null type matches no branch, so only
     * mToolsType changes.
     */
    private void selectTab(CutToolTypes type) {
        mToolsType = type;
        if (type == CutToolTypes.CROP_SHAPE) {
            moduleFeatureView.setVisibility(View.VISIBLE);
            moduleCropFeatureView.setVisibility(View.VISIBLE);
            moduleEraserFeatureView.setVisibility(View.INVISIBLE);
            moduleFreeFeatureView.setVisibility(View.INVISIBLE);
            selectedTabBackground(shapeBtn, shapeBtnImageView, R.drawable.crop_shape_selected, shapeBtnTextView);
            unSelectedTabBackground(freeHandButton, freeHandButtonImageView, R.drawable.cut_paste_cut_icon_unselect, freeHandButtonTextView);
            unSelectedTabBackground(personBtn, personBtnImageView, R.drawable.person_select, personBtnTextView);
            unSelectedTabBackground(eraserBtn, eraserBtnImageView, R.drawable.cut_paste_eraser, eraserBtnTextView);
        } else if (type == CutToolTypes.FREE_HAND) {
            moduleFeatureView.setVisibility(View.VISIBLE);
            moduleEraserFeatureView.setVisibility(View.INVISIBLE);
            moduleCropFeatureView.setVisibility(View.INVISIBLE);
            moduleFreeFeatureView.setVisibility(View.VISIBLE);
            unSelectedTabBackground(shapeBtn, shapeBtnImageView, R.drawable.cut_paste_crop_icon, shapeBtnTextView);
            selectedTabBackground(freeHandButton, freeHandButtonImageView, R.drawable.free_hand_selected, freeHandButtonTextView);
            unSelectedTabBackground(personBtn, personBtnImageView, R.drawable.person_select, personBtnTextView);
            unSelectedTabBackground(eraserBtn, eraserBtnImageView, R.drawable.cut_paste_eraser, eraserBtnTextView);
        } else if (type == CutToolTypes.PERSON) {
            moduleEraserFeatureView.setVisibility(View.INVISIBLE);
            moduleCropFeatureView.setVisibility(View.INVISIBLE);
            moduleFeatureView.setVisibility(View.INVISIBLE);
            moduleFreeFeatureView.setVisibility(View.INVISIBLE);
            unSelectedTabBackground(shapeBtn, shapeBtnImageView, R.drawable.cut_paste_crop_icon, shapeBtnTextView);
            unSelectedTabBackground(freeHandButton, freeHandButtonImageView, R.drawable.cut_paste_cut_icon_unselect, freeHandButtonTextView);
            selectedTabBackground(personBtn, personBtnImageView, R.drawable.person_selected, personBtnTextView);
            unSelectedTabBackground(eraserBtn, eraserBtnImageView, R.drawable.cut_paste_eraser, eraserBtnTextView);
        } else if (type == CutToolTypes.ERASER) {
            moduleCropFeatureView.setVisibility(View.INVISIBLE);
            moduleFeatureView.setVisibility(View.INVISIBLE);
            moduleEraserFeatureView.setVisibility(View.INVISIBLE);
            moduleFreeFeatureView.setVisibility(View.INVISIBLE);
            unSelectedTabBackground(shapeBtn, shapeBtnImageView, R.drawable.cut_paste_crop_icon, shapeBtnTextView);
            unSelectedTabBackground(freeHandButton, freeHandButtonImageView, R.drawable.cut_paste_cut_icon_unselect, freeHandButtonTextView);
            unSelectedTabBackground(personBtn, personBtnImageView, R.drawable.person_select, personBtnTextView);
            selectedTabBackground(eraserBtn, eraserBtnImageView, R.drawable.erase_selected, eraserBtnTextView);
        }
    }

    /**
     * Selected look: white tab background, the given icon and the dark bottom-bar text colour.
     */
    private void selectedTabBackground(View v, ImageView iv, int icon, TextView textView) {
        v.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.cut_tabs_white_bg));
        iv.setImageDrawable(null);
        iv.setImageDrawable(ContextCompat.getDrawable(getContext(), icon));
        textView.setTextColor(getActivity().getResources().getColor(R.color.bottom_bar_dark_color));
    }

    /**
     * Unselected look: no background, the given icon and white text.
     */
    private void unSelectedTabBackground(View v, ImageView iv, int icon, TextView textView) {
        v.setBackground(null);
        iv.setImageDrawable(null);
        iv.setImageDrawable(ContextCompat.getDrawable(getContext(), icon));
        textView.setTextColor(Color.WHITE);
    }

    /**
     * Handles every shape and free-hand button: it reports the view's tag to onShapeSelect, then
     * restyles by id. A tag that is not a ShapeTypes value would fail the cast. onActivityCreated
     * sets no tag on the free-hand buttons, so for them onShapeSelect gets whatever tag the layout
     * gives, and the mode itself goes out from changeDrawableColor. Example: tapping the star
     * sends STAR, then crop_star_view gives the star start_selected and the other five shapes
     * their plain backgrounds.
     */
    View.OnClickListener cropShapeClickListeners = view -> {
        int viewId = view.getId();
        mShapeChangeListener.onShapeSelect((ShapeTypes) view.getTag());
        changeDrawableColor(viewId);
    };


    /**
     * Restyles one button group by view id. A shape id gives its button the selected drawable and
     * the other five their plain ones, leaving the free-hand buttons alone. A free-hand id first
     * reports its mode to the shape listener, then swaps the two free-hand backgrounds and leaves
     * the shapes alone. An id that matches no branch changes nothing.
     */
    private void changeDrawableColor(int viewId) {
        if (viewId == R.id.crop_rect_view) {
            // The rectangle's selected drawable is square_selected, while its plain one in every
            // other branch is rect_shape_background.
            rectCrop.setBackground(getActivity().getDrawable(R.drawable.square_selected));
            circleCrop.setBackground(getActivity().getDrawable(R.drawable.circle_shape_background));
            triangleCrop.setBackground(getActivity().getDrawable(R.drawable.triangle));
            heartCrop.setBackground(getActivity().getDrawable(R.drawable.heart));
            starCrop.setBackground(getActivity().getDrawable(R.drawable.start));
            pentagonCrop.setBackground(getActivity().getDrawable(R.drawable.pantagon));
        } else if (viewId == R.id.crop_circle_view) {
            rectCrop.setBackground(getActivity().getDrawable(R.drawable.rect_shape_background));
            circleCrop.setBackground(getActivity().getDrawable(R.drawable.circle_selected));
            triangleCrop.setBackground(getActivity().getDrawable(R.drawable.triangle));
            heartCrop.setBackground(getActivity().getDrawable(R.drawable.heart));
            starCrop.setBackground(getActivity().getDrawable(R.drawable.start));
            pentagonCrop.setBackground(getActivity().getDrawable(R.drawable.pantagon));
        } else if (viewId == R.id.crop_triangle_view) {
            rectCrop.setBackground(getActivity().getDrawable(R.drawable.rect_shape_background));
            circleCrop.setBackground(getActivity().getDrawable(R.drawable.circle_shape_background));
            triangleCrop.setBackground(getActivity().getDrawable(R.drawable.triangle_selected));
            heartCrop.setBackground(getActivity().getDrawable(R.drawable.heart));
            starCrop.setBackground(getActivity().getDrawable(R.drawable.start));
            pentagonCrop.setBackground(getActivity().getDrawable(R.drawable.pantagon));
        } else if (viewId == R.id.crop_star_view) {
            rectCrop.setBackground(getActivity().getDrawable(R.drawable.rect_shape_background));
            circleCrop.setBackground(getActivity().getDrawable(R.drawable.circle_shape_background));
            triangleCrop.setBackground(getActivity().getDrawable(R.drawable.triangle));
            heartCrop.setBackground(getActivity().getDrawable(R.drawable.heart));
            starCrop.setBackground(getActivity().getDrawable(R.drawable.start_selected));
            pentagonCrop.setBackground(getActivity().getDrawable(R.drawable.pantagon));
        } else if (viewId == R.id.crop_heart_view) {
            rectCrop.setBackground(getActivity().getDrawable(R.drawable.rect_shape_background));
            circleCrop.setBackground(getActivity().getDrawable(R.drawable.circle_shape_background));
            triangleCrop.setBackground(getActivity().getDrawable(R.drawable.triangle));
            heartCrop.setBackground(getActivity().getDrawable(R.drawable.heart_selected));
            starCrop.setBackground(getActivity().getDrawable(R.drawable.start));
            pentagonCrop.setBackground(getActivity().getDrawable(R.drawable.pantagon));
        } else if (viewId == R.id.crop_pantagon_view) {
            rectCrop.setBackground(getActivity().getDrawable(R.drawable.rect_shape_background));
            circleCrop.setBackground(getActivity().getDrawable(R.drawable.circle_shape_background));
            triangleCrop.setBackground(getActivity().getDrawable(R.drawable.triangle));
            heartCrop.setBackground(getActivity().getDrawable(R.drawable.heart));
            starCrop.setBackground(getActivity().getDrawable(R.drawable.start));
            pentagonCrop.setBackground(getActivity().getDrawable(R.drawable.pantagon_selected));
        } else if (viewId == R.id.free_hand_normal_view) {
            // Mode 0 stands for the normal free-hand button; the magnifier branch below sends 1.
            mShapeChangeListener.onFreeHandType(0);
            normalFreeHand.setBackground(getActivity().getDrawable(R.drawable.free_hand_normal_selected));
            magnifierFreeHand.setBackground(getActivity().getDrawable(R.drawable.free_hand_normal));
        } else if (viewId == R.id.free_hand_magnifier_view) {
            mShapeChangeListener.onFreeHandType(1);
            normalFreeHand.setBackground(getActivity().getDrawable(R.drawable.free_hand_normal));
            magnifierFreeHand.setBackground(getActivity().getDrawable(R.drawable.free_hand_normal_selected));
        }
    }

    /**
     * Replaces the background with a GradientDrawable outline. shapeType is one of
     * GradientDrawable's shape constants, such as RECTANGLE or OVAL; the stroke is 5 pixels wide
     * in the given colour, and no fill colour is set.
     */
    private void resetShape(View view, int color, int shapeType) {
        view.setBackground(null);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shapeType);
        drawable.setStroke(5, color);
        view.setBackground(drawable);
    }
}
