/*
 * Shows sticker categories as icon tabs over a ViewPager whose pages come from SectionItemPager on
 * the child fragment manager, and reports Done or Cancel to the host through
 * OnCustomDialogListener. The pager and tab layout are built in onCreateView, and the buttons are
 * wired in onActivityCreated. Tab icons and their tints are applied in onResume, after
 * setupWithViewPager has created one tab per page.
 */
package com.pridaren.photoeditor.tools.objectFragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.EditPhotoActivity;
import com.pridaren.photoeditor.interfaces.OnCustomDialogListener;
import com.pridaren.photoeditor.tools.objectFragments.Stickers.CenteringTabLayout;
import com.pridaren.photoeditor.tools.objectFragments.Stickers.SectionItemPager;

public class ObjectStickerFragment extends Fragment implements View.OnClickListener {

    private EditPhotoActivity mEditPhotoActivity;
    private View mainView;
    private OnCustomDialogListener onCustomDialogListener;
    private CenteringTabLayout tabLayout;
    private SectionItemPager sectionItemPager;
    private ViewPager viewPager;


    /**
     * Icons in page order: tab i takes stickerTabsIcons[i], so the pager must not have more pages
     * than the 14 entries here.
     */
    private int[] stickerTabsIcons={
            R.drawable.valentine,
            R.drawable.mothers_day,
            R.drawable.fathers_day,
            R.drawable.baby,
            R.drawable.birthday,
            R.drawable.summer,
            R.drawable.sprint,
            R.drawable.christmas_icon,
            R.drawable.flat,
            R.drawable.emoji,
            R.drawable.floral,
            R.drawable.fashion1,
            R.drawable.fashion2,
            R.drawable.fashion3};

/**
 * Create the fragment through this method. onAttach sets the activity and the dismiss listener
 * again from the host, for an instance the system restores.
 */
public static ObjectStickerFragment newInstance(EditPhotoActivity editPhotoActivity){
    ObjectStickerFragment fragment= new ObjectStickerFragment();

    fragment.mEditPhotoActivity=editPhotoActivity;
    fragment.onCustomDialogListener=editPhotoActivity;
    return fragment;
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mainView= inflater.inflate(R.layout.fragment_sticker_objects, container, false);

    //tabLayout
    tabLayout=mainView.findViewById(R.id.tabLayout);
    viewPager=mainView.findViewById(R.id.sectionItemsPager);
    sectionItemPager= new SectionItemPager(mEditPhotoActivity,getChildFragmentManager());
    viewPager.setAdapter(sectionItemPager);
    //setting up tabs with viewpager
    tabLayout.setupWithViewPager(viewPager);

    return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View mObjectStickerCancel=mainView.findViewById(R.id.object_sticker_cancel);

        View mObjectStickerDone=mainView.findViewById(R.id.object_sticker_done);

        // Both buttons route to this fragment's onClick, which tells them apart by id.
        mObjectStickerCancel.setOnClickListener(this);
        mObjectStickerDone.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
       // Icons are set on each resume, once onCreateView has linked the tab layout to the pager.
       setupStickerTabs();
    }

    private void setupStickerTabs() {




        for(int i=0; i<tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setIcon(stickerTabsIcons[i]);
        }

        // The tab listener is attached after this select(), so the first tab's dark tint is
        // applied by hand here rather than through onTabSelected.
        tabLayout.getTabAt(0).select();
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.getTabAt(0).getIcon().setColorFilter(Color.parseColor("#122e32"),
                PorterDuff.Mode.SRC_IN);


        // Selected and reselected tabs get the dark tint and unselected ones turn white; SRC_IN
        // recolours the whole icon shape with the tint.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(Color.parseColor("#122e32"),
                        PorterDuff.Mode.SRC_IN);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(Color.WHITE,
                        PorterDuff.Mode.SRC_IN);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(Color.parseColor("#122e32"),
                        PorterDuff.Mode.SRC_IN);

            }
        });


    }

    @Override
    public void onClick(View v) {
        // The flag is true only for Done; unlike the drawing panel, nothing is committed or
        // cleared here before the host is told.
        onCustomDialogListener.onDialogDismiss(v.getId()==R.id.object_sticker_done,ObjectStickerFragment.this,0);

    }
}
